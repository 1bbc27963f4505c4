package ir.quavilin.sesoot.g.payment;

import ir.quavilin.sesoot.model.ServiceType;

import java.io.Serializable;

/**
 * Payment of a scanned QR code: the amount, the code and its transaction id.
 */
public class IPayRequest extends PaymentBase implements Serializable {
    private final String qrCode;
    private final String transactionId;

    public IPayRequest(String amount, String qrCode, String transactionId) {
        // The service type is always IPAY; the caller gives only the amount, as a string.
        super(amount, ServiceType.IPAY);
        this.qrCode = qrCode;
        this.transactionId = transactionId;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
