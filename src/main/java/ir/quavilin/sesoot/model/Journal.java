package ir.quavilin.sesoot.model;

import java.io.Serializable;

/**
 * The card fields of one payment as they are sent: PAN (or saved card id), PIN and CVV2
 * RSA-encrypted, BIN and last four digits in clear, expiry as "YY-MM".
 */
public class Journal implements Serializable {
    private final String id;
    private final String pin2;
    private final String bin;
    private final String lastDigits;
    private final String cvv2;
    private final String expireDate;

    /**
     * Stores the values exactly as given; nothing here encrypts, splits or checks them. All fields
     * are final, so a Journal never changes once built.
     */
    public Journal(String id, String pin2, String bin, String lastDigits, String cvv2, String expireDate) {
        this.id = id;
        this.pin2 = pin2;
        this.bin = bin;
        this.lastDigits = lastDigits;
        this.cvv2 = cvv2;
        this.expireDate = expireDate;
    }

    public String getId() {
        return id;
    }

    public String getPin2() {
        return pin2;
    }

    public String getBin() {
        return bin;
    }

    public String getLastDigits() {
        return lastDigits;
    }

    public String getCvv2() {
        return cvv2;
    }

    public String getExpireDate() {
        return expireDate;
    }
}
