package com.android.volley.toolbox;

/**
 * A callback that also gets the parsed answer on the network thread, before it is delivered.
 */
public interface ParsedResponseListener<T> extends ResponseListener<T> {

    /**
     * Runs off the main thread, so it must not touch views.
     */
    void onResponseParsed(T response);
}
