package ir.quavilin.sesoot.g.payment;

import ir.quavilin.sesoot.model.ServiceType;

import java.io.Serializable;

/**
 * Social security payment: the amount, the terminal it is paid to and the bill id.
 */
public class SocialSecurityRequest extends PaymentBase implements Serializable {
    private final String terminalId;
    private final String billId;

    /**
     * Unlike IPayRequest, the caller picks the service type, passed to PaymentBase with the
     * amount.
     */
    public SocialSecurityRequest(String amount, String terminalId, String billId, ServiceType serviceType) {
        super(amount, serviceType);
        this.terminalId = terminalId;
        this.billId = billId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getBillId() {
        return billId;
    }
}
