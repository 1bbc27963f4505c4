/*
 * Payment for a traffic plan on a date, holding the vehicle number reply and the chosen traffic
 * item. It overrides createTransaction so the transaction keeps the date and description, which
 * the PaymentBase version drops.
 */
package ir.quavilin.sesoot.g.payment;

import ir.quavilin.sesoot.g.response.TrafficItem;
import ir.quavilin.sesoot.model.ApiResponse;
import ir.quavilin.sesoot.model.ServiceType;
import ir.quavilin.sesoot.model.Transaction;
import ir.quavilin.sesoot.util.PersianDate;
import ir.quavilin.sesoot.util.VehicleType;

/**
 * Traffic plan payment for a date, with the vehicle number and traffic item chosen.
 */
public class TopUpPayment extends PaymentBase{
    private final String date;
    private final ApiResponse vehicleNumber;
    private final TrafficItem item;

    public TopUpPayment(String amount, ServiceType serviceType, String date, ApiResponse vehicleNumber, TrafficItem item) {
        super(amount, serviceType);
        this.date = date;
        this.vehicleNumber = vehicleNumber;
        this.item = item;
    }

    public String getDate() {
        return date;
    }

    public ApiResponse getVehicleNumber() {
        return vehicleNumber;
    }

    /**
     * Hands encoding to VehicleType.encodeVN on the stored reply; nothing is cached, so each call
     * encodes again.
     */
    public String getEncodedVehicleNumber() {
        return VehicleType.encodeVN(vehicleNumber);
    }

    public TrafficItem getItem() {
        return item;
    }

    @Override
    public Transaction createTransaction(String traceNumber, String message, String cardNumber, int status, String description) {
        // Calls the Transaction constructor that takes amount before service type, and passes date
        // and description where ChargePayment passes bill id and pay id. The card number comes
        // from the caller, not from getCard.
        return new Transaction(getAmount(), getServiceType(), PersianDate.getToday(), traceNumber, message, status, cardNumber, date, description);
    }
}
