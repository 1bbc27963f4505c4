/*
 * Loads tariff data with a request to the tariff endpoint that has no parameters, and forwards the
 * OperatorData or Volley error to ServiceCallback.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.VolleyError;
import ir.quavilin.sesoot.request2.ApiEndpoints;
import ir.quavilin.sesoot.g.payment.BaseModel;
import ir.quavilin.sesoot.g.response.OperatorData;
import ir.quavilin.webservice.WebserviceRequest;

public class ServiceTask extends ApiCall<BaseModel, OperatorData> {

    private ServiceCallback callback;

    public ServiceTask(ServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public WebserviceRequest<OperatorData> buildRequest(BaseModel model, Object... conf) {
        return new WebserviceRequest<>(ApiEndpoints.tariff, this);
    }

    @Override
    public void onResponse(BaseModel model, OperatorData response) {
        callback.onDataLoaded(response);
    }

    @Override
    public void onFailure(BaseModel model, VolleyError error) {
        callback.onLoadError(error);
    }

    public static interface ServiceCallback {
        void onDataLoaded(OperatorData response);

        void onLoadError(VolleyError error);
    }
}
