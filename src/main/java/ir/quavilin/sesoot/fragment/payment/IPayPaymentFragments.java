/*
 * Payment screen for an IPayRequest: it shows the transaction id and amount and sends the request
 * with QrPaymentTask, whose outcome goes to the base class callbacks.
 */
package ir.quavilin.sesoot.fragment.payment;

import android.widget.TextView;

import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.g.payment.IPayRequest;
import ir.quavilin.sesoot.request.QrPaymentTask;

public class IPayPaymentFragments extends BasePaymentFragment<IPayRequest> {

    public static IPayPaymentFragments newInstance(IPayRequest iPayRequest) {
        return withOperation(new IPayPaymentFragments(), iPayRequest);
    }

    @Override
    protected void bindDetails(TextView text) {
        // No service name line is shown, only the transaction id and the amount.
        text.setText(getString(AppResources.StringRes.ipay_transaction_id) + " " + operation.getTransactionId() + "\n" +
                getString(AppResources.StringRes.price) + " " + operation.getAmountWithCurrency());
        logoView.setImageResource(operation.getServiceType().getLogo());
    }

    @Override
    protected void submit() {
        // Registered with setListener before it runs, as in the other payment screens.
        QrPaymentTask task = new QrPaymentTask(this);
        setListener(task);
        task.execute(operation);
    }
}
