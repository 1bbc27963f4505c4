package ir.quavilin.sesoot.g.payment;

import java.io.Serializable;

/**
 * Confirmation of a registered cell number with the code sent to it by SMS.
 */
public class ConfirmRequest extends BaseModel implements Serializable {
    private final String cellNumber;
    private final String password;
    private final String code;

    /**
     * No value is checked here; null or empty strings are kept as given.
     */
    public ConfirmRequest(String cellNumber, String password, String code) {
        this.cellNumber = cellNumber;
        this.password = password;
        this.code = code;
    }

    public String getCellNumber() {
        return cellNumber;
    }

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }
}
