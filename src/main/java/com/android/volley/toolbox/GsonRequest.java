/*
 * Sends one POST per request and turns the server's JSON envelope into the endpoint's data type.
 * parseNetworkResponse runs on Volley's network thread: it parses the body, reports the outcome to
 * the shared listener from WebserviceManager, and hands the data and any version info to this
 * request's own listener before Volley delivers the result. A failed HTTP call goes through
 * parseNetworkError instead, which still tries to read an envelope from the error body. Each parse
 * builds a new Gson that the shared listener may configure, and headers are fetched from that
 * listener each time they are asked for.
 */
package com.android.volley.toolbox;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;

import ir.quavilin.webservice.ApiEndpoint;
import ir.quavilin.webservice.WebserviceListener;
import ir.quavilin.webservice.WebserviceManager;
import ir.quavilin.webservice.WebserviceRequest;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the params to an endpoint with the app's headers and parses the answer's envelope with the
 * endpoint's type; a code other than 200 is delivered as an EnvelopeError.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * Never null; the constructor turns a null priority into NORMAL.
     */
    private final Priority priority;
    private final ApiEndpoint endpoint;
    /**
     * May be null, in which case getParams asks the listener for them at send time.
     */
    private final HashMap<String, String> params;
    private final WebserviceRequest<T> listener;
    /**
     * Only used to label the warning logged in deliverError; it prints as "null" if never set.
     */
    private String instanceTag;
    /**
     * False by default, so errors are delivered without logging unless a caller turns this on.
     */
    private boolean showErrors;

    public GsonRequest(Priority priority, boolean shouldCache, ApiEndpoint endpoint,
                       HashMap<String, String> params, RetryPolicy retryPolicy, WebserviceRequest<T> listener) {
        // The same listener object is passed to Volley as the error listener, so it receives both
        // the data and the errors.
        super(Method.POST, endpoint.url, listener);
        this.priority = priority == null ? Priority.NORMAL : priority;
        this.endpoint = endpoint;
        this.params = params;
        this.listener = listener;
        setShouldCache(shouldCache);
        // A null policy keeps whatever default policy Volley gave the request.
        if (retryPolicy != null)
            setRetryPolicy(retryPolicy);
    }

    public void setInstanceTag(String instanceTag) {
        this.instanceTag = instanceTag;
    }

    public void setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
    }

    /**
     * Without retries a failed attempt is not sent again.
     */
    public void setRetryEnabled(boolean retryEnabled) {
        // Passing true changes nothing. Passing false keeps the current timeout but sets zero
        // retries and a backoff multiplier of 0, so a timeout fails at once.
        if (!retryEnabled)
            setRetryPolicy(new DefaultRetryPolicy(getTimeoutMs(), 0, 0f));
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Read from the shared listener each time Volley asks, so header changes reach requests
        // sent later.
        return WebserviceManager.getListener().getHeaders();
    }

    @Override
    protected Map<String, String> getParams() {
        return params != null ? params : listener.getParams();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        ResponseEnvelope<T> envelope;
        try {
            // RuntimeException covers malformed JSON from Gson, an unknown charset name, and the
            // IllegalStateException parseEnvelope throws for an empty body.
            envelope = parseEnvelope(response);
        } catch (RuntimeException e) {
            // A body that cannot be parsed never reaches the listeners' success or failure hooks;
            // it is only delivered as a ParseError.
            return Response.error(new ParseError(e));
        }
        WebserviceListener webserviceListener = WebserviceManager.getListener();
        // An HTTP success whose envelope code is not 200 is still a failure; the error's status
        // becomes the envelope code, not the HTTP status.
        if (envelope.code != ResponseEnvelope.CODE_OK) {
            webserviceListener.onRequestFailure(this, response, envelope);
            return Response.error(new EnvelopeError(envelope, response));
        }
        // Order matters: the shared listener hears of success first, then the request's listener
        // gets the parsed data, and version info goes out only if the shared listener returns true
        // from handleVersionInfo.
        webserviceListener.onSuccess(this, envelope);
        listener.onResponseParsed(envelope.data);
        if (envelope.versionInfo != null && webserviceListener.handleVersionInfo(envelope.versionInfo))
            listener.onVersionInfo(envelope.versionInfo);
        // The cache entry is built from the HTTP headers; Volley stores it only when shouldCache
        // was set in the constructor.
        return Response.success(envelope.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * An error status whose body is an envelope is read like an error answer.
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        try {
            // Without a body there is nothing to parse, so the code falls through to the plain
            // error path below.
            if (response != null && response.data != null) {
                ResponseEnvelope<T> envelope = parseEnvelope(response);
                WebserviceManager.getListener().onRequestFailure(this, response, envelope);
                return new EnvelopeError(envelope, response);
            }
        } catch (RuntimeException ignored) {
        }
        // Reached when there is no body or it is not an envelope; the listener gets a null
        // envelope and the original error is returned unchanged.
        WebserviceManager.getListener().onRequestError(this, response, null);
        return error;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // Logs before delivery, so the warning appears even when the error listener throws.
        if (showErrors)
            Log.w("WebService", instanceTag + " " + getUrl(), error);
        super.deliverError(error);
    }

    private ResponseEnvelope<T> parseEnvelope(NetworkResponse response) {
        GsonBuilder builder = new GsonBuilder();
        // Called before create(), so type adapters the shared listener registers apply to this
        // parse.
        WebserviceManager.getListener().onJsonReceived(builder);
        // Decodes with the charset named in Content-Type, falling back to UTF-8 when the header
        // names none.
        String json = new String(response.data,
                Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        ResponseEnvelope<T> envelope = builder.create().fromJson(json, endpoint.responseType);
        // Gson returns null for an empty body; turning that into an exception sends it down the
        // same error paths as malformed JSON.
        if (envelope == null)
            throw new IllegalStateException("empty answer");
        return envelope;
    }
}
