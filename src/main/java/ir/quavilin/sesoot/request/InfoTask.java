/*
 * Loads the traffic profile: a request with no parameters goes to the traffic profile endpoint,
 * and its VehicleResponse or error is forwarded to InfoCallback.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.VolleyError;
import ir.quavilin.sesoot.request2.ApiEndpoints;
import ir.quavilin.sesoot.g.payment.BaseModel;
import ir.quavilin.sesoot.g.response.VehicleResponse;
import ir.quavilin.webservice.WebserviceRequest;

public class InfoTask extends ApiCall<BaseModel, VehicleResponse> {

    private InfoCallback callback;

    public InfoTask(InfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public WebserviceRequest<VehicleResponse> buildRequest(BaseModel model, Object... conf) {
        return new WebserviceRequest<>(ApiEndpoints.trafficProfile, this);
    }

    @Override
    public void onResponse(BaseModel model, VehicleResponse response) {
        callback.onProfileLoaded(response);
    }

    @Override
    public void onFailure(BaseModel model, VolleyError error) {
        callback.onProfileError(error);
    }

    public static interface InfoCallback {
        void onProfileLoaded(VehicleResponse response);

        void onProfileError(VolleyError error);
    }
}
