/*
 * Buys a traffic plan by card. The card fields, the date, the encoded vehicle number and the
 * chosen item's plan from a TopUpPayment are posted to the traffic endpoint. The result goes, with
 * the payment, to the shared RequestCallback from ServiceApiCall.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.VolleyError;
import ir.quavilin.sesoot.request2.ApiEndpoints;
import ir.quavilin.sesoot.callback.RequestCallback;
import ir.quavilin.sesoot.g.payment.TopUpPayment;
import ir.quavilin.sesoot.g.response.BaseResponse;
import ir.quavilin.webservice.WebserviceRequest;

public class PlanPurchaseTask extends ServiceApiCall<TopUpPayment, BaseResponse> {

    public PlanPurchaseTask(RequestCallback callback) {
        super(callback);
    }

    @Override
    public WebserviceRequest<BaseResponse> buildRequest(final TopUpPayment model,
                                                        Object... conf) {
        final WebserviceRequest<BaseResponse> request = new WebserviceRequest<>(ApiEndpoints.traffic,
                this);
        request.addParam("card_id", model.getCard().getId());
        request.addParam("pin2", model.getCard().getPin2());
        request.addParam("card_bin", model.getCard().getBin());
        request.addParam("card_lfd", model.getCard().getLastDigits());
        request.addParam("date", model.getDate());
        request.addParam("vn", model.getEncodedVehicleNumber());
        request.addParam("plan", model.getItem().getPlan());
        request.addParam("cvv2", model.getCard().getCvv2());
        request.addParam("expire_date", model.getCard().getExpireDate());
        return request;
    }

    @Override
    public void onResponse(TopUpPayment payment, BaseResponse response) {
        callback.onRequestSuccess(payment, response);
    }

    @Override
    public void onFailure(TopUpPayment payment, VolleyError error) {
        callback.onRequestError(payment, error);
    }
}
