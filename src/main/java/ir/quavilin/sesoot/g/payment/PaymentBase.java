package ir.quavilin.sesoot.g.payment;

import ir.quavilin.sesoot.BaseApplication;
import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.model.Journal;
import ir.quavilin.sesoot.model.ServiceType;
import ir.quavilin.sesoot.model.Transaction;
import ir.quavilin.sesoot.util.PersianDate;

import java.io.Serializable;

/**
 * Shared state for every payment: a title, the service account and an optional journal.
 */
abstract public class PaymentBase extends BaseModel implements Serializable {
    private String title;
    private final ServiceType account;
    /**
     * Stays null until setJournal is called.
     */
    private Journal journal;

    public PaymentBase(String title, ServiceType account) {
        this.title = title;
        this.account = account;
    }

    public ServiceType getAccount() {
        return account;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleWithCurrency() {
        // Needs the application context to be available, because the currency label comes from app
        // resources.
        return title + " " + BaseApplication.getAppContext().getString(AppResources.StringRes.currency);
    }

    public Journal getCard() {
        return journal;
    }

    public void setJournal(Journal journal) {
        this.journal = journal;
    }

    /**
     * Builds the transaction without bill or phone fields, and the description argument is
     * ignored.
     */
    public Transaction createRequest(String traceNumber, String message, String info, int price, String description) {
        return new Transaction(getAccount(), getTitle(), PersianDate.getToday(), traceNumber, message, price, info);
    }
}
