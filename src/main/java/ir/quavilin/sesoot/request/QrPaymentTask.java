/*
 * Pays a QR code by card. The card fields plus the amount, the scanned QR code and the transaction
 * id from an IPayRequest are posted to the ipay endpoint. Both outcomes reach the shared
 * RequestCallback from ServiceApiCall along with the request model.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.VolleyError;
import ir.quavilin.sesoot.request2.ApiEndpoints;
import ir.quavilin.sesoot.callback.RequestCallback;
import ir.quavilin.sesoot.g.payment.IPayRequest;
import ir.quavilin.sesoot.g.response.BaseResponse;
import ir.quavilin.webservice.WebserviceRequest;

public class QrPaymentTask extends ServiceApiCall<IPayRequest, BaseResponse> {

    public QrPaymentTask(RequestCallback callback) {
        super(callback);
    }

    @Override
    public WebserviceRequest<BaseResponse> buildRequest(IPayRequest model, Object... conf) {
        WebserviceRequest<BaseResponse> request = new WebserviceRequest<BaseResponse>(
                ApiEndpoints.ipay, this);
        request.addParam("card_id", model.getCard().getId());
        request.addParam("pin2", model.getCard().getPin2());
        request.addParam("card_bin", model.getCard().getBin());
        request.addParam("card_lfd", model.getCard().getLastDigits());
        request.addParam("amount", model.getAmount());
        request.addParam("qr_code", model.getQrCode());
        request.addParam("ipay_transaction_id", model.getTransactionId());
        request.addParam("cvv2", model.getCard().getCvv2());
        request.addParam("expire_date", model.getCard().getExpireDate());
        return request;
    }

    @Override
    public void onResponse(IPayRequest payment, BaseResponse response) {
        callback.onRequestSuccess(payment, response);
    }

    @Override
    public void onFailure(IPayRequest payment, VolleyError error) {
        callback.onRequestError(payment, error);
    }
}
