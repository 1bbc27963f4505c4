/*
 * Sends a cell number and password to the register endpoint and turns the server's Boolean answer
 * into RegisterCallback events. True calls onSuccess, and false is reported like a network
 * failure.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.VolleyError;
import ir.quavilin.sesoot.request2.ApiEndpoints;
import ir.quavilin.sesoot.g.payment.RegisterRequest;
import ir.quavilin.webservice.WebserviceRequest;

public class LoginTask extends ApiCall<RegisterRequest, Boolean> {

    private RegisterCallback callback;

    public LoginTask(RegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public WebserviceRequest<Boolean> buildRequest(RegisterRequest regRequest, Object... conf) {
        WebserviceRequest<Boolean> request = new WebserviceRequest<>(ApiEndpoints.register, this);
        request.addParam("cell_number", regRequest.getCellNumber());
        request.addParam("password", regRequest.getPassword());
        return request;
    }

    @Override
    public void onResponse(RegisterRequest regRequest, Boolean response) {
        // A false answer becomes a VolleyError with the message False response, so callers handle
        // refusals and transport errors alike in onError.
        if (response) callback.onSuccess();
        else callback.onError(new VolleyError("False response"));
    }

    @Override
    public void onFailure(RegisterRequest regRequest, VolleyError error) {
        callback.onError(error);
    }

    public static interface RegisterCallback {
        void onSuccess();

        void onError(VolleyError error);
    }
}
