package ir.quavilin.webservice;

import com.a.a.j;
import com.google.gson.g;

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
    void onRequestError(com.a.a.a.a_2 r, j error, com.a.a.a.b_2 response);

    Map<String, String> getHeaders();

    void onSuccess(com.a.a.a.a_2 r, com.a.a.a.b_2 response);

    void onRequestFailure(com.a.a.a.a_2 r, j error, com.a.a.a.b_2 response);

    void onJsonReceived(g jsonObj);

    String getBaseUrl();

    boolean handleVersionInfo(VersionInfo versionInfo);

    /**
     * Returning true consumes the error, so the request's callback is not notified.
     */
    boolean handleErrorCode(WebserviceRequest webserviceRequest, int code);
}
