/*
 * Reports a request's outcome: the BaseModel comes with either a BaseResponse on success or the
 * VolleyError on failure.
 */
package ir.quavilin.sesoot.callback;

import com.android.volley.VolleyError;

import ir.quavilin.sesoot.g.payment.BaseModel;
import ir.quavilin.sesoot.g.response.BaseResponse;

public interface RequestCallback {
    void onRequestSuccess(BaseModel model, BaseResponse response);

    void onRequestError(BaseModel model,VolleyError error);
}
