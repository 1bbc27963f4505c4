package ir.quavilin.sesoot.g.payment;

import ir.quavilin.sesoot.g.response.TariffItem;
import ir.quavilin.sesoot.model.ServiceType;

import java.io.Serializable;

/**
 * Adds no state or behaviour to ProductPayment, so only its type tells the two apart.
 */
public class ServicePayment extends ProductPayment implements Serializable {
    public ServicePayment(String title, String productId, String productName, ServiceType account, TariffItem tariff) {
        super(title, productId, productName, account, tariff);
    }
}
