/*
 * Sets up one call and turns it into a GsonRequest. Params, priority, caching, retry and error
 * display are gathered first; execute then builds the request with this object as its listener and
 * adds it to a static queue shared by all instances. Results are passed on to the caller's
 * ResponseListener. The optional ParsedResponseListener, VersionInfoListener and ParamsProvider
 * hooks are passed on only when the callback implements them. On an error, a numeric code is
 * derived and offered first to the WebserviceManager listener.
 */
package ir.quavilin.webservice;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.EnvelopeError;
import com.android.volley.toolbox.GsonRequest;
import com.android.volley.toolbox.ParamsProvider;
import com.android.volley.toolbox.ParsedResponseListener;
import com.android.volley.toolbox.ResponseListener;
import com.android.volley.toolbox.VersionInfoListener;

import java.util.HashMap;

public class WebserviceRequest<T> implements ParamsProvider<T>, ParsedResponseListener<T>, VersionInfoListener<T> {
    /**
     * Set once through WebserviceManager.initialize; getSharedRequestQueue throws while it is
     * null.
     */
    private static RequestQueue requestQueue;
    private final ResponseListener<T> callback;
    /**
     * Replaced on each execute, so cancel reaches only the latest request.
     */
    private GsonRequest<T> volleyRequest;
    private ApiEndpoint endpoint;
    /**
     * Created on the first addParam and passed to GsonRequest by execute; getParams below serves
     * the callback's own params instead.
     */
    private HashMap<String, String> params;
    private boolean shouldCache = true;
    private boolean showErrors = true;
    private boolean retryEnabled = true;
    /**
     * Null until setPriority is called, and passed as is to GsonRequest.
     */
    private Request.Priority priority;
    private String tag;
    private RetryPolicy retryPolicy;

    public WebserviceRequest(ApiEndpoint endpoint, ResponseListener<T> callback) {
        this.callback = callback;
        this.endpoint = endpoint;
    }

    protected static void setRequestQueue(RequestQueue queue) {
        // The first queue wins; later ones are ignored.
        if (requestQueue == null)
            requestQueue = queue;
    }

    public static RequestQueue getSharedRequestQueue() {
        if (requestQueue == null)
            throw new RuntimeException("requestQueue shouldn't be null");
        return requestQueue;
    }

    public void addParam(String key, int value) {
        // Example: 404 is stored as "404".
        addParam(key, String.valueOf(value));
    }

    public void addParam(String key, String value) {

        if (params == null)
            params = new HashMap<>();

        // Null becomes an empty string; a repeated key replaces the earlier value.
        if (value == null)
            value = "";
        params.put(key, value);
    }

    public void execute() {
        volleyRequest = createRequest(priority, shouldCache, endpoint, params, retryPolicy);
        enqueue(volleyRequest, null);
    }

    public GsonRequest<T> createRequest(Request.Priority priority, boolean shouldCache, ApiEndpoint endpoint,
                                          HashMap<String, String> params, RetryPolicy retryPolicy) {
        GsonRequest<T> request = new GsonRequest<>(priority, shouldCache, endpoint, params, retryPolicy, this);
        // Copies retryEnabled onto the request.
        request.setRetryEnabled(isRetryEnabled());
        return request;
    }

    public RequestQueue getRequestQueue() {
        return getSharedRequestQueue();
    }

    public WebserviceRequest setPriority(Request.Priority priority) {
        this.priority = priority;
        // Returns this for chaining.
        return this;
    }

    /**
     * The tag argument is always null from execute, so the request tag is always "WebService". The
     * instance tag is passed separately through setInstanceTag.
     */
    private void enqueue(GsonRequest<T> request, String tag) {
        if (TextUtils.isEmpty(tag))
            tag = "WebService";
        request.setTag(tag);
        request.setInstanceTag(this.tag);
        request.setShowErrors(showErrors);
        getRequestQueue().add(request);
    }

    public void cancel() {
        // Does nothing before execute has run.
        if (volleyRequest != null)
            volleyRequest.cancel();
    }

    public void setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public ResponseListener<T> getCallback() {
        return callback;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    @Override
    public void onResponse(T response) {
        callback.onResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The code comes from the envelope code of an EnvelopeError, else the HTTP status, else
        // -1. For example, a timeout with no network response gives -1.
        int errorCode = -1;
        if (error instanceof EnvelopeError) {
            errorCode = ((EnvelopeError) error).envelope.code;
        } else if (error.networkResponse != null) {
            errorCode = error.networkResponse.statusCode;
        }

        // Throws if WebserviceManager.initialize has not run.
        final WebserviceListener listener = WebserviceManager.getListener();

        // Version info is forwarded only when the listener does not handle the code, the listener
        // accepts the info, and the callback implements VersionInfoListener.
        if (!listener.handleErrorCode(this, errorCode)) {
            // Reached only when handleErrorCode returns false; otherwise the callback never
            // receives the error. The callback sees the error before any version info.
            callback.onErrorResponse(error);

            VersionInfo info;
            if (error instanceof EnvelopeError && (info = ((EnvelopeError) error).envelope.versionInfo) != null
                    && listener.handleVersionInfo(info) && callback instanceof VersionInfoListener) {
                ((VersionInfoListener) callback).onVersionInfo(info);
            }
        }
    }

    @Override
    public void onVersionInfo(VersionInfo info) {
        // Dropped when the callback does not implement VersionInfoListener.
        if (callback instanceof VersionInfoListener) {
            ((VersionInfoListener) callback).onVersionInfo(info);
        }
    }


    @Override
    public void onResponseParsed(T response) {
        if (callback instanceof ParsedResponseListener) {
            ((ParsedResponseListener<T>) callback).onResponseParsed(response);
        }
    }

    @Override
    public HashMap<String, String> getParams() {
        // Null when the callback is not a ParamsProvider.
        return callback instanceof ParamsProvider ? ((ParamsProvider) callback).getParams() : null;
    }
}
