package ir.quavilin.webservice;

import android.text.TextUtils;

import com.a.a.u;

import ir.quavilin.util.RequestGate;

import java.lang.reflect.Type;

public class WebserviceClient implements com.a.a.a.d<com.a.a.a.b_2> {

    private static final Type responseType = new com.google.gson.c.a_2<com.a.a.a.b_2<com.a.a.a.b_2>>() {
    }.b();

    private final RequestGate gate = new RequestGate(true);
    private com.a.a.a.b_2 response;

    /**
     * False when nothing is cached; otherwise true when the request's d() differs from the cached
     * url.
     */
    public static boolean isUpdateAvailable(com.a.a.a.a_2 request) {
        String cachedVersion = getCachedVersion();
        return !TextUtils.isEmpty(cachedVersion) && !request.d().equals(cachedVersion);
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
    public com.a.a.a.b_2 sendRequest(String uri, int refreshCode) {
        WebserviceRequest webserviceRequest = new WebserviceRequest<>(loadCachedResponse(), this);
        // Timeout of 4000 ms with no retries and a backoff of 0.
        webserviceRequest.setRetryPolicy(new com.a.a.d(4000, 0, 0.0F));
        webserviceRequest.addParam("url", uri);
        webserviceRequest.addParam("errorCode", refreshCode);
        webserviceRequest.execute();
        gate.block();
        return response;
    }

    @Override
    public void a(com.a.a.a.b_2 response) {
        this.response = response;
        gate.open();
    }

    @Override
    public void a(u error) {
        // Errors keep the previous response and just release the waiting thread.
        gate.open();
    }
}
