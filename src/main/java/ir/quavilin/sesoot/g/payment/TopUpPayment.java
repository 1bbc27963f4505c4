package ir.quavilin.sesoot.g.payment;

import ir.quavilin.sesoot.g.response.TrafficItem;
import ir.quavilin.sesoot.model.ApiResponse;
import ir.quavilin.sesoot.model.ServiceType;
import ir.quavilin.sesoot.model.Transaction;
import ir.quavilin.sesoot.util.PersianDate;
import ir.quavilin.sesoot.util.VehicleType;

/**
 * Top-up payment keyed by a code, with the response type and traffic item chosen.
 */
public class TopUpPayment extends PaymentBase{
    private final String code;
    private final ApiResponse type;
    private final TrafficItem item;

    public TopUpPayment(String amount, ServiceType serviceType, String code, ApiResponse type, TrafficItem item) {
        super(amount, serviceType);
        this.code = code;
        this.type = type;
        this.item = item;
    }

    public String getCode() {
        return code;
    }

    public ApiResponse getType() {
        return type;
    }

    public String getEncodedType() {
        // The method name is spelled as VehicleType declares it.
        return VehicleType.incodeVN(type);
    }

    public TrafficItem getItem() {
        return item;
    }

    @Override
    public Transaction createTransaction(String traceNumber, String message, String cardNumber, int status, String description) {
        return new Transaction(getAmount(), getServiceType(), PersianDate.getToday(), traceNumber, message, status, cardNumber, code, description);
    }
}
