package com.android.volley.toolbox;

import com.android.volley.Response;

/**
 * The answer and the error listener of one request, as one callback.
 */
public interface ResponseListener<T> extends Response.Listener<T>, Response.ErrorListener {
}
