/*
 * Payment screen for a SocialSecurityRequest: it shows service, bill id and amount, and submits
 * with RefahPaymentTask, reporting back to the base class callbacks.
 */
package ir.quavilin.sesoot.fragment.payment;

import android.widget.TextView;

import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.g.payment.BaseModel;
import ir.quavilin.sesoot.g.payment.SocialSecurityRequest;
import ir.quavilin.sesoot.request.RefahPaymentTask;

public class PaymentFragment extends BasePaymentFragment<SocialSecurityRequest> {

    public static PaymentFragment newInstance(BaseModel baseModel) {
        return withOperation(new PaymentFragment(), baseModel);
    }

    @Override
    protected void bindDetails(TextView text) {
        // Same three lines as the bill payment screen, read from this request type.
        text.setText(getString(operation.getServiceType().getText()) + "\n" +
                getString(AppResources.StringRes.bill_id) + " " + operation.getBillId() + "\n" +
                getString(AppResources.StringRes.price) + " " + operation.getAmountWithCurrency());
    }

    @Override
    protected void submit() {
        // Registered with setListener and run with the operation that carries the card journal.
        RefahPaymentTask task = new RefahPaymentTask(this);
        setListener(task);
        task.execute(operation);
    }
}
