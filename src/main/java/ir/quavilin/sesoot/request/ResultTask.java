/*
 * Runs the traffic inquiry: a request with no parameters to the traffic inquiry endpoint, whose
 * BaseResponse or Volley error is passed to ResultCallback.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.VolleyError;
import ir.quavilin.sesoot.request2.ApiEndpoints;
import ir.quavilin.sesoot.g.payment.BaseModel;
import ir.quavilin.sesoot.g.response.BaseResponse;
import ir.quavilin.webservice.WebserviceRequest;

public class ResultTask extends ApiCall<BaseModel, BaseResponse> {

    private ResultCallback callback;

    public ResultTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public WebserviceRequest<BaseResponse> buildRequest(BaseModel model, Object... conf) {
        return new WebserviceRequest<>(ApiEndpoints.trafficInquiry, this);
    }

    @Override
    public void onResponse(BaseModel model, BaseResponse response) {
        callback.onInquiryLoaded(response);
    }

    @Override
    public void onFailure(BaseModel model, VolleyError error) {
        callback.onInquiryError(error);
    }

    public static interface ResultCallback {
        void onInquiryLoaded(BaseResponse response);

        void onInquiryError(VolleyError error);
    }
}
