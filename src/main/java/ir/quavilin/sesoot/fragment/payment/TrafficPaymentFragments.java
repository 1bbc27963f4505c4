/*
 * Traffic plan purchase screen: it shows service, vehicle number, date, chosen item and a fixed
 * traffic notice for a TopUpPayment and submits it with PlanPurchaseTask. On success it also
 * stores the response description with the saved transaction.
 */
package ir.quavilin.sesoot.fragment.payment;

import android.widget.TextView;

import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.g.payment.BaseModel;
import ir.quavilin.sesoot.g.payment.PaymentBase;
import ir.quavilin.sesoot.g.payment.TopUpPayment;
import ir.quavilin.sesoot.g.response.BaseResponse;
import ir.quavilin.sesoot.request.PlanPurchaseTask;
import ir.quavilin.sesoot.util.VehicleType;

public class TrafficPaymentFragments extends BasePaymentFragment<TopUpPayment> {

    public static TrafficPaymentFragments newInstance(BaseModel baseModel) {
        return withOperation(new TrafficPaymentFragments(), baseModel);
    }

    @Override
    protected void bindDetails(TextView text) {
        // The vehicle number is turned into display text by VehicleType.decodeVNToText and shown
        // after the iran label; the item label and the notice line have no caption.
        text.setText(getString(operation.getServiceType().getText()) + "\n" +
                getString(AppResources.StringRes.vehicle_number) + " " + getString(AppResources.StringRes.iran) + " "
                + VehicleType.decodeVNToText(operation.getVehicleNumber()) + "\n" +
                getString(AppResources.StringRes.date) + " " + operation.getDate() + "\n" +
                operation.getItem().getLabel() + "\n" +
                getString(AppResources.StringRes.trafficInfo)
        );
    }

    @Override
    protected void submit() {
        // Registered with setListener and run with the operation that carries the card journal;
        // success ends in the override below.
        PlanPurchaseTask task = new PlanPurchaseTask(this);
        setListener(task);
        task.execute(operation);
    }

    /**
     * Unlike the base version, passes the response description as the refId of the reported
     * outcome, so it is stored along with the trace number.
     */
    @Override
    public void handleSuccess(BaseModel request, BaseResponse response) {
        // The base onRequestSuccess calls this first and shows the result dialog afterwards.
        saveTransaction((PaymentBase) request, response.traceNumber, null, true, response.description);
    }
}
