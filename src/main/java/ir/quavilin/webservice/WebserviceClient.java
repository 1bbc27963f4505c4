/*
 * Makes one blocking call to the base endpoint. sendRequest builds a WebserviceRequest carrying
 * url and errorCode parameters and executes it. It then waits on the RequestGate until onResponse
 * or onErrorResponse opens it, and returns the stored envelope. The response field is written on
 * the callback path and read by the waiting caller.
 */
package ir.quavilin.webservice;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.android.volley.toolbox.ResponseEnvelope;
import com.android.volley.toolbox.ResponseListener;
import com.google.gson.reflect.TypeToken;

import ir.quavilin.util.RequestGate;

import java.lang.reflect.Type;

public class WebserviceClient implements ResponseListener<ResponseEnvelope> {

    private static final Type responseType = new TypeToken<ResponseEnvelope<ResponseEnvelope>>() {
    }.getType();

    private final RequestGate gate = new RequestGate(true);
    private ResponseEnvelope response;

    /**
     * False when no base url is set; otherwise true when the request's url differs from the base
     * url.
     */
    public static boolean isUpdateAvailable(GsonRequest request) {
        String baseUrl = getBaseUrl();
        return !TextUtils.isEmpty(baseUrl) && !request.getUrl().equals(baseUrl);
    }

    public static String getBaseUrl() {
        ApiEndpoint baseEndpoint = getBaseEndpoint();
        return baseEndpoint == null ? null : baseEndpoint.url;
    }

    private static ApiEndpoint getBaseEndpoint() {
        final WebserviceListener listener = WebserviceManager.getListener();
        final String baseUrl = listener.getBaseUrl();
        return TextUtils.isEmpty(baseUrl) ? null : new ApiEndpoint(baseUrl, responseType);
    }


    public ResponseEnvelope sendRequest(String uri, int errorCode) {
        // getBaseEndpoint gives null when the listener has no base url.
        WebserviceRequest webserviceRequest = new WebserviceRequest<>(getBaseEndpoint(), this);
        // 4000 ms timeout, no retries and a zero backoff multiplier, so the gate opens after a
        // single attempt.
        webserviceRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 0.0F));
        webserviceRequest.addParam("url", uri);
        webserviceRequest.addParam("errorCode", errorCode);
        webserviceRequest.execute();
        gate.block();
        // After an error, the field keeps any earlier response, or null if none has arrived.
        return response;
    }

    @Override
    public void onResponse(ResponseEnvelope response) {
        this.response = response;
        gate.open();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        gate.open();
    }
}
