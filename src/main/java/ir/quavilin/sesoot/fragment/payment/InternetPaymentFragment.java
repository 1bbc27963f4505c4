/*
 * Internet package purchase screen: it shows service, cell number, package label and price for the
 * ServicePayment and sends it with TopUpTask, the same task the top-up screen uses.
 */
package ir.quavilin.sesoot.fragment.payment;

import android.widget.TextView;

import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.g.payment.ServicePayment;
import ir.quavilin.sesoot.request.TopUpTask;

public class InternetPaymentFragment extends BasePaymentFragment<ServicePayment> {

    public static InternetPaymentFragment newInstance(ServicePayment servicePayment) {
        return withOperation(new InternetPaymentFragment(), servicePayment);
    }

    @Override
    protected void bindDetails(TextView text) {
        // Four lines, each but the first with a caption: service name, cell number, package label,
        // then amount with currency.
        text.setText(getString(operation.getServiceType().getText()) + "\n" +
                getString(AppResources.StringRes.cell_number) + " " + operation.getCellNumber() + "\n" +
                getString(AppResources.StringRes.package_type) + " " + operation.getTariff().getLabel() + "\n" +
                getString(AppResources.StringRes.price) + " " + operation.getAmountWithCurrency());
        logoView.setImageResource(operation.getServiceType().getLogo());
    }

    @Override
    protected void submit() {
        // Runs after the base class has put the encrypted card journal on the operation.
        TopUpTask topUpTask = new TopUpTask(this);
        setListener(topUpTask);
        topUpTask.execute(operation);
    }
}
