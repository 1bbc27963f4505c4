/*
 * Adds nothing to ProductPayment and passes every argument straight through, so it differs from
 * its parent only by type.
 */
package ir.quavilin.sesoot.g.payment;

import ir.quavilin.sesoot.g.response.TariffItem;
import ir.quavilin.sesoot.model.ServiceType;

import java.io.Serializable;

public class ServicePayment extends ProductPayment implements Serializable {
    public ServicePayment(String amount, String cellNumber, String thirdParty, ServiceType serviceType, TariffItem tariff) {
        super(amount, cellNumber, thirdParty, serviceType, tariff);
    }
}
