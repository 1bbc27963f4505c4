/*
 * Sends a bill payment. The card's id, second PIN, bin, last digits, CVV2 and expiry go with the
 * bill id, pay id and amount from a ChargePayment to the bill endpoint. Success and failure are
 * both passed, together with the payment, to the shared RequestCallback held by ServiceApiCall.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.VolleyError;
import ir.quavilin.sesoot.request2.ApiEndpoints;
import ir.quavilin.sesoot.callback.RequestCallback;
import ir.quavilin.sesoot.g.payment.ChargePayment;
import ir.quavilin.sesoot.g.response.BaseResponse;
import ir.quavilin.webservice.WebserviceRequest;

public class BillPaymentTask extends ServiceApiCall<ChargePayment, BaseResponse> {

    public BillPaymentTask(RequestCallback callback) {
        super(callback);
    }

    @Override
    public WebserviceRequest<BaseResponse> buildRequest(ChargePayment model, Object... conf) {
        WebserviceRequest<BaseResponse> request = new WebserviceRequest<>(ApiEndpoints.bill, this);
        request.addParam("card_id", model.getCard().getId());
        request.addParam("pin2", model.getCard().getPin2());
        request.addParam("card_bin", model.getCard().getBin());
        request.addParam("card_lfd", model.getCard().getLastDigits());
        request.addParam("bill_id", model.getBillId());
        request.addParam("pay_id", model.getPayId());
        request.addParam("amount", model.getAmount());
        request.addParam("cvv2", model.getCard().getCvv2());
        request.addParam("expire_date", model.getCard().getExpireDate());
        return request;
    }

    @Override
    public void onResponse(ChargePayment payment, BaseResponse response) {
        callback.onRequestSuccess(payment, response);
    }

    @Override
    public void onFailure(ChargePayment payment, VolleyError error) {
        callback.onRequestError(payment, error);
    }
}
