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
     * @param r        the request instance that caused the error
     * @param error    the received error
     * @param response the response received
     */
    void onRequestError(GsonRequest r, NetworkResponse error, ResponseEnvelope response);

    Map<String, String> getHeaders();

    void onSuccess(GsonRequest r, ResponseEnvelope response);

    void onRequestFailure(GsonRequest r, NetworkResponse error, ResponseEnvelope response);

    void onJsonReceived(GsonBuilder jsonObj);

    String getBaseUrl();

    boolean handleVersionInfo(VersionInfo versionInfo);

    /**
     * Returning true consumes the error, so the request's callback is not notified.
     */
    boolean handleErrorCode(WebserviceRequest webserviceRequest, int code);
}
