/*
 * Holds the cell number and password for registration, both set once in the constructor; being
 * Serializable, it can be carried in an Intent or Bundle.
 */
package ir.quavilin.sesoot.g.payment;

import java.io.Serializable;

/**
 * Registration of a cell number with the app's password.
 */
public class RegisterRequest extends BaseModel implements Serializable {
    private final String cellNumber;
    private final String password;

    /**
     * The values are stored as given, with no checks for null or format.
     */
    public RegisterRequest(String cellNumber, String password) {
        this.cellNumber = cellNumber;
        this.password = password;
    }

    public String getCellNumber() {
        return cellNumber;
    }

    public String getPassword() {
        return password;
    }
}
