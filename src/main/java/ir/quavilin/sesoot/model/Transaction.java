/*
 * Records one payment as a database row: the service, price, date, trace number, status, card and
 * message, plus bill ids or traffic details when they apply. The three public constructors fill
 * different subsets of these fields and all delegate to one private constructor. That constructor
 * stores the ServiceType as its numeric id, and getServiceType turns the id back into a constant.
 */
package ir.quavilin.sesoot.model;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

import ir.quavilin.sesoot.BaseApplication;
import ir.quavilin.sesoot.res.AppResources.StringRes;

/**
 * Stored through the SugarRecord base class; each annotated field maps to the named column.
 */
@Table(name = "Transactions")
public class Transaction extends SugarRecord {

    @Column(name = "type")
    int type;
    @Column(name = "price")
    String price;
    @Column(name = "date")
    String date;
    @Column(name = "traceNumber")
    String traceNumber;
    @Column(name = "status")
    int status;
    @Column(name = "cardNumber")
    String cardNumber;
    @Column(name = "message")
    String message;
    @Column(name = "billId")
    String billId;
    @Column(name = "payId")
    String payId;
    @Column(name = "trafficDate")
    String trafficDate;
    @Column(name = "description")
    String description;
    /**
     * SugarRecord uses this no-argument constructor to build objects when it reads rows.
     */
    public Transaction() {
        super();
    }

    /**
     * For plain charges, billId, payId, trafficDate and description stay null.
     */
    public Transaction(ServiceType type, String price, String date, String traceNumber,
                       String message, int status, String cardNumber) {
        this(type, price, date, traceNumber, message, status, cardNumber, null, null);
    }

    /**
     * For bills, which add billId and payId while trafficDate and description stay null.
     */
    public Transaction(ServiceType type, String price, String date, String traceNumber,
                       String message, int status, String cardNumber, String billId, String payId) {
        this(type, price, date, traceNumber, message, status, cardNumber, billId, payId, null, null);
    }

    /**
     * price comes before type here so that this nine-argument overload differs from the bill
     * constructor above, which has the same parameter types with the first two swapped.
     */
    public Transaction(String price, ServiceType type, String date, String traceNumber,
                       String message, int status, String cardNumber,
                       String trafficDate, String description) {
        this(type, price, date, traceNumber, message, status, cardNumber, null, null, trafficDate, description);
    }

    private Transaction(ServiceType type, String price, String date,
                        String traceNumber, String message, int status, String cardNumber,
                        String billId, String payId,
                        String trafficDate, String description) {
        super();

        // type must not be null, because getId is called on it at once.
        this.type = type.getId();
        this.price = price;
        this.date = date;
        this.traceNumber = traceNumber;
        this.status = status;
        this.cardNumber = cardNumber;
        this.message = message;
        this.billId = billId;
        this.payId = payId;

        this.trafficDate = trafficDate;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * Appends a space and the currency string to the stored price text, so 5000 becomes 5000
     * followed by the currency word.
     */
    public String getPriceLabel() {
        return price + " " +
                BaseApplication
                        .getAppContext()
                        .getString(StringRes.currency);
    }

    public String getDate() {
        return date;
    }

    public String getTraceNumber() {
        return traceNumber;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Resolves the stored id on every call, and an id that matches no constant makes
     * ServiceType.getType throw.
     */
    public ServiceType getServiceType() {
        return ServiceType.getType(type);
    }

    public String getBillId() {
        return billId;
    }

    public String getPayId() {
        return payId;
    }

    public String getTrafficDate() {
        return trafficDate;
    }
}
