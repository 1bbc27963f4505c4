package ir.quavilin.webservice;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.GsonRequest;
import com.android.volley.toolbox.ResponseEnvelope;
import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 * App-wide hooks for webservice requests, registered once through WebserviceManager.initialize.
 */
public interface WebserviceListener {
    /**
     * Called when an error happened
     *
     * @param request         the request instance that caused the error
     * @param networkResponse the network response received, or null
     * @param envelope        the parsed answer, or null
     */
    void onRequestError(GsonRequest request, NetworkResponse networkResponse, ResponseEnvelope envelope);

    Map<String, String> getHeaders();

    void onSuccess(GsonRequest request, ResponseEnvelope envelope);

    void onRequestFailure(GsonRequest request, NetworkResponse networkResponse, ResponseEnvelope envelope);

    void onJsonReceived(GsonBuilder gsonBuilder);

    String getBaseUrl();

    boolean handleVersionInfo(VersionInfo versionInfo);

    /**
     * Returning true consumes the error, so the request's callback is not notified.
     */
    boolean handleErrorCode(WebserviceRequest webserviceRequest, int code);
}
