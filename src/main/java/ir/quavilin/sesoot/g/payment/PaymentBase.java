package ir.quavilin.sesoot.g.payment;

import ir.quavilin.sesoot.BaseApplication;
import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.model.Journal;
import ir.quavilin.sesoot.model.ServiceType;
import ir.quavilin.sesoot.model.Transaction;
import ir.quavilin.sesoot.util.PersianDate;

import java.io.Serializable;

/**
 * Shared state for every payment: an amount, the service type and an optional card.
 */
abstract public class PaymentBase extends BaseModel implements Serializable {
    private String amount;
    private final ServiceType serviceType;
    /**
     * Stays null until setCard is called.
     */
    private Journal card;

    public PaymentBase(String amount, ServiceType serviceType) {
        this.amount = amount;
        this.serviceType = serviceType;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public String getAmount() {
        return amount;
    }

    public String getAmountWithCurrency() {
        // Needs the application context to be available, because the currency label comes from app
        // resources.
        return amount + " " + BaseApplication.getAppContext().getString(AppResources.StringRes.currency);
    }

    public Journal getCard() {
        return card;
    }

    public void setCard(Journal card) {
        this.card = card;
    }

    /**
     * Builds the transaction without bill id or pay id fields, and the description argument is
     * ignored.
     */
    public Transaction createTransaction(String traceNumber, String message, String cardNumber, int status, String description) {
        return new Transaction(getServiceType(), getAmount(), PersianDate.getToday(), traceNumber, message, status, cardNumber);
    }
}
