/*
 * Payment for a cell number, with a third-party value and the chosen tariff item added to the
 * amount and service type that PaymentBase keeps. It does not override createTransaction, so its
 * transactions hold only service type, amount, trace number, message, status and card number, not
 * the cell number or tariff.
 */
package ir.quavilin.sesoot.g.payment;

import ir.quavilin.sesoot.g.response.TariffItem;
import ir.quavilin.sesoot.model.ServiceType;

import java.io.Serializable;

public class ProductPayment extends PaymentBase implements Serializable {
    private final String cellNumber;
    private final String thirdParty;
    private TariffItem tariff;

    public ProductPayment(String amount, String cellNumber, String thirdParty, ServiceType serviceType, TariffItem tariff) {
        super(amount, serviceType);
        this.cellNumber = cellNumber;
        this.thirdParty = thirdParty;
        this.tariff = tariff;
    }

    public String getCellNumber() {
        return cellNumber;
    }

    public String getThirdParty() {
        return thirdParty;
    }

    public TariffItem getTariff() {
        return tariff;
    }
}
