package ir.quavilin.sesoot.g.payment;

import ir.quavilin.sesoot.g.response.TariffItem;
import ir.quavilin.sesoot.model.ServiceType;

import java.io.Serializable;

/**
 * Payment for a chosen product, with the tariff picked for it.
 */
public class ProductPayment extends PaymentBase implements Serializable {
    private final String productId;
    private final String productName;
    /**
     * Unlike the other fields this one is not final, though nothing shown here reassigns it.
     */
    private TariffItem tariff;

    /**
     * The tariff is stored as given, and null is not rejected.
     */
    public ProductPayment(String amount, String productId, String productName, ServiceType serviceType, TariffItem tariff) {
        super(amount, serviceType);
        this.productId = productId;
        this.productName = productName;
        this.tariff = tariff;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public TariffItem getTariff() {
        return tariff;
    }
}
