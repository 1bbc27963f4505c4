/*
 * Makes a card payment described by a SocialSecurityRequest. The card fields, amount, terminal id
 * and bill id are posted to the pay endpoint. The answer or error is forwarded with the request
 * model to the shared RequestCallback from ServiceApiCall.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.VolleyError;
import ir.quavilin.sesoot.request2.ApiEndpoints;
import ir.quavilin.sesoot.callback.RequestCallback;
import ir.quavilin.sesoot.g.payment.SocialSecurityRequest;
import ir.quavilin.sesoot.g.response.BaseResponse;
import ir.quavilin.webservice.WebserviceRequest;

public class RefahPaymentTask extends ServiceApiCall<SocialSecurityRequest, BaseResponse> {

    public RefahPaymentTask(RequestCallback callback) {
        super(callback);
    }

    @Override
    public WebserviceRequest<BaseResponse> buildRequest(SocialSecurityRequest model, Object... conf) {
        WebserviceRequest<BaseResponse> request = new WebserviceRequest<>(ApiEndpoints.pay, this);
        request.addParam("card_id", model.getCard().getId());
        request.addParam("pin2", model.getCard().getPin2());
        request.addParam("card_bin", model.getCard().getBin());
        request.addParam("card_lfd", model.getCard().getLastDigits());
        request.addParam("amount", model.getAmount());
        request.addParam("terminal_id", model.getTerminalId());
        request.addParam("refah_bill_id", model.getBillId());
        request.addParam("cvv2", model.getCard().getCvv2());
        request.addParam("expire_date", model.getCard().getExpireDate());
        return request;
    }

    @Override
    public void onResponse(SocialSecurityRequest payment, BaseResponse response) {
        callback.onRequestSuccess(payment, response);
    }

    @Override
    public void onFailure(SocialSecurityRequest payment, VolleyError error) {
        callback.onRequestError(payment, error);
    }
}
