package com.android.volley.toolbox;

import ir.quavilin.webservice.VersionInfo;

/**
 * A callback that also gets the version info an answer carries.
 */
public interface VersionInfoListener<T> extends ResponseListener<T> {

    /**
     * The version part of the answer, as ResponseEnvelope.versionInfo carries it.
     */
    void onVersionInfo(VersionInfo info);
}
