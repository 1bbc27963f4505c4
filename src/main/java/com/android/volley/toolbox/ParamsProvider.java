package com.android.volley.toolbox;

import java.util.HashMap;

/**
 * A callback that also hands the params of its request.
 */
public interface ParamsProvider<T> extends ResponseListener<T> {

    /**
     * Name-to-value params of the request this callback belongs to.
     */
    HashMap<String, String> getParams();
}
