/*
 * Confirms a verification code. The cell number, password and code from a ConfirmRequest go to the
 * confirm endpoint. On success, the returned public key is stored in the RsaEncryptor singleton
 * and the cell number in the User singleton before VerifyCodeCallback is told; failures are only
 * forwarded.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.VolleyError;
import ir.quavilin.sesoot.request2.ApiEndpoints;
import ir.quavilin.sesoot.model.RsaEncryptor;
import ir.quavilin.sesoot.model.User;
import ir.quavilin.sesoot.g.payment.ConfirmRequest;
import ir.quavilin.sesoot.g.response.PublicKeyResponse;
import ir.quavilin.webservice.WebserviceRequest;

public class VerifyCodeTask extends ApiCall<ConfirmRequest, PublicKeyResponse> {

    private VerifyCodeCallback callback;

    public VerifyCodeTask(VerifyCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public WebserviceRequest<PublicKeyResponse> buildRequest(ConfirmRequest body, Object... conf) {
        WebserviceRequest<PublicKeyResponse> request = new WebserviceRequest<>(ApiEndpoints.confirm,
                this);
        request.addParam("cell_number", body.getCellNumber());
        request.addParam("password", body.getPassword());
        request.addParam("code", body.getCode());
        return request;
    }

    @Override
    public void onResponse(ConfirmRequest model, PublicKeyResponse response) {
        // Both stores run before onSuccess, so code reacting to the callback can already use the
        // saved key and cell number.
        RsaEncryptor.getInstance().savePublicKey(response.publicKey);
        User.getInstance().setCellNumber(model.getCellNumber());
        callback.onSuccess();
    }

    @Override
    public void onFailure(ConfirmRequest model, VolleyError error) {
        callback.onError(error);
    }

    public static interface VerifyCodeCallback {
        void onSuccess();

        void onError(VolleyError error);
    }
}
