package ir.quavilin.sesoot.g.payment;

import ir.quavilin.sesoot.model.ServiceType;
import ir.quavilin.sesoot.model.Transaction;
import ir.quavilin.sesoot.util.PersianDate;

import java.io.Serializable;

/**
 * Payment for a bill, carrying the bill id and pay id into the transaction it builds.
 */
public class ChargePayment extends PaymentBase implements Serializable {
    private final String billId;
    private final String payId;

    public ChargePayment(String amount, String billId, String payId, ServiceType serviceType) {
        super(amount, serviceType);
        this.billId = billId;
        this.payId = payId;
    }

    public String getBillId() {
        return billId;
    }

    // Strips leading zeros but keeps a lone "0"
    public String getPayId() {
        // For example "00912" becomes "912", and "000" becomes "0" because the lookahead stops the
        // last zero at the end from matching.
        return payId.replaceFirst("^0+(?!$)", "");
    }

    @Override
    public Transaction createTransaction(String traceNumber, String message, String cardNumber, int status, String description) {
        return new Transaction(getServiceType(), getAmount(), PersianDate.getToday(), traceNumber, message, status, cardNumber, getBillId(), getPayId());
    }
}
