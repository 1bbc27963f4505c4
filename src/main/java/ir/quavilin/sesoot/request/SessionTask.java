/*
 * Fetches the user's card list with a request to the card list endpoint that has no parameters,
 * and passes the CardsResponse or the Volley error to SessionCallback.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.VolleyError;
import ir.quavilin.sesoot.request2.ApiEndpoints;
import ir.quavilin.sesoot.g.payment.BaseModel;
import ir.quavilin.sesoot.g.response.CardsResponse;
import ir.quavilin.webservice.WebserviceRequest;

public class SessionTask extends ApiCall<BaseModel, CardsResponse> {

    private SessionCallback callback;

    public SessionTask(SessionCallback callback) {
        this.callback = callback;
    }

    @Override
    public WebserviceRequest<CardsResponse> buildRequest(BaseModel model, Object... conf) {
        return new WebserviceRequest<>(ApiEndpoints.cardList,
                this);
    }

    @Override
    public void onResponse(BaseModel model, CardsResponse response) {
        callback.onSuccess(response);
    }

    @Override
    public void onFailure(BaseModel model, VolleyError error) {
        callback.onFailure(error);
    }

    public static interface SessionCallback {
        void onSuccess(CardsResponse response);

        void onFailure(VolleyError error);
    }
}
