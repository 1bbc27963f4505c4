/*
 * Supplies the top-up details and sends the ProductPayment with TopUpTask once the base class has
 * put the card journal on it.
 */
package ir.quavilin.sesoot.fragment.payment;

import android.widget.TextView;

import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.g.payment.ProductPayment;
import ir.quavilin.sesoot.request.TopUpTask;

/**
 * Top-up purchase; the detail lists the service type, the cell number and the tariff.
 */
public class ChargePaymentFragments extends BasePaymentFragment<ProductPayment> {

    public static ChargePaymentFragments newInstance(ProductPayment productPayment) {
        return withOperation(new ChargePaymentFragments(), productPayment);
    }

    @Override
    protected void bindDetails(TextView text) {
        // Unlike the other lines, the tariff label has no caption before it, and no price line is
        // shown.
        text.setText(getString(operation.getServiceType().getText()) + "\n" +
                getString(AppResources.StringRes.cell_number) + " " + operation.getCellNumber() + "\n" +
                operation.getTariff().getLabel());
        logoView.setImageResource(operation.getServiceType().getLogo());
    }

    @Override
    protected void submit() {
        // The task reports to this fragment through onRequestSuccess or onRequestError.
        TopUpTask topUpTask = new TopUpTask(this);
        setListener(topUpTask);
        topUpTask.execute(operation);
    }
}
