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
     * False when nothing is cached; otherwise true when the request's url differs from the cached
     * url.
     */
    public static boolean isUpdateAvailable(GsonRequest request) {
        String cachedVersion = getCachedVersion();
        return !TextUtils.isEmpty(cachedVersion) && !request.getUrl().equals(cachedVersion);
    }

    public static String getCachedVersion() {
        ApiEndpoint cachedResponse = loadCachedResponse();
        return cachedResponse == null ? null : cachedResponse.url;
    }

    private static ApiEndpoint loadCachedResponse() {
        final WebserviceListener listener = WebserviceManager.getListener();
        final String baseUrl = listener.getBaseUrl();
        return TextUtils.isEmpty(baseUrl) ? null : new ApiEndpoint(baseUrl, responseType);
    }


    /**
     * Blocks the calling thread until a response or an error opens the gate, so this must not run
     * on the main thread. On error the last stored response is returned, which may be null.
     */
    public ResponseEnvelope sendRequest(String uri, int refreshCode) {
        WebserviceRequest webserviceRequest = new WebserviceRequest<>(loadCachedResponse(), this);
        // Timeout of 4000 ms with no retries and a backoff of 0.
        webserviceRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 0.0F));
        webserviceRequest.addParam("url", uri);
        webserviceRequest.addParam("errorCode", refreshCode);
        webserviceRequest.execute();
        gate.block();
        return response;
    }

    @Override
    public void onResponse(ResponseEnvelope response) {
        this.response = response;
        gate.open();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors keep the previous response and just release the waiting thread.
        gate.open();
    }
}
