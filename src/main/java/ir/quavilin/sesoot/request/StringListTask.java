/*
 * Loads headline strings from the headline endpoint with a request that sends no parameters, and
 * gives the resulting List of String, or the error, to StringListCallback.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.VolleyError;
import ir.quavilin.sesoot.request2.ApiEndpoints;
import ir.quavilin.sesoot.g.payment.BaseModel;
import ir.quavilin.webservice.WebserviceRequest;

import java.util.List;

public class StringListTask extends ApiCall<BaseModel, List<String>> {

    private StringListCallback callback;

    public StringListTask(StringListCallback callback) {
        this.callback = callback;
    }

    @Override
    public WebserviceRequest<List<String>> buildRequest(BaseModel model, Object... conf) {
        return new WebserviceRequest<List<String>>(ApiEndpoints.headline,
                this);
    }

    @Override
    public void onResponse(BaseModel model, List<String> response) {
        callback.onListLoaded(response);
    }

    @Override
    public void onFailure(BaseModel model, VolleyError error) {
        callback.onError(error);
    }

    public static interface StringListCallback {
        void onListLoaded(List<String> response);

        void onError(VolleyError error);
    }
}
