/*
 * Bill payment screen: it shows the service name, bill id and amount from its ChargePayment model
 * and submits it with BillPaymentTask, whose result reaches the base class callbacks.
 */
package ir.quavilin.sesoot.fragment.payment;

import android.widget.TextView;

import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.g.payment.BaseModel;
import ir.quavilin.sesoot.g.payment.ChargePayment;
import ir.quavilin.sesoot.request.BillPaymentTask;

public class BillPaymentFragment extends BasePaymentFragment<ChargePayment> {

    /**
     * Attaches the model through withOperation; it is used as a ChargePayment afterwards.
     */
    public static BillPaymentFragment newInstance(BaseModel baseModel) {
        return withOperation(new BillPaymentFragment(), baseModel);
    }

    @Override
    protected void bindDetails(TextView text) {
        text.setText(getString(operation.getServiceType().getText()) + "\n" +
                getString(AppResources.StringRes.bill_id) + " " + operation.getBillId() + "\n" +
                getString(AppResources.StringRes.price) + " " + operation.getAmountWithCurrency());
    }

    @Override
    protected void submit() {
        // Registered with setListener, then run with the operation that already carries the card
        // journal.
        BillPaymentTask billPaymentTask = new BillPaymentTask(this);
        setListener(billPaymentTask);
        billPaymentTask.execute(operation);
    }
}
