package ir.quavilin.sesoot.g.payment;

import ir.quavilin.sesoot.model.ServiceType;
import ir.quavilin.sesoot.model.Transaction;
import ir.quavilin.sesoot.util.PersianDate;

import java.io.Serializable;

/**
 * Payment for a bill, carrying the bill id and phone number into the transaction it builds.
 */
public class ChargePayment extends PaymentBase implements Serializable {
    private final String billId;
    private final String phoneNumber;

    public ChargePayment(String title, String billId, String phoneNumber, ServiceType account) {
        super(title, account);
        this.billId = billId;
        this.phoneNumber = phoneNumber;
    }

    public String getBillId() {
        return billId;
    }

    // Strips leading zeros but keeps a lone "0"
    public String getPhoneNumber() {
        // For example "00912" becomes "912", and "000" becomes "0" because the lookahead stops the
        // last zero at the end from matching.
        return phoneNumber.replaceFirst("^0+(?!$)", "");
    }

    @Override
    public Transaction createRequest(String traceNumber, String message, String info, int price, String description) {
        return new Transaction(getAccount(), getTitle(), PersianDate.getToday(), traceNumber, message, price, info, getBillId(), getPhoneNumber());
    }
}
