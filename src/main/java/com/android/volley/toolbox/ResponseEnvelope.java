package com.android.volley.toolbox;

import com.google.gson.annotations.SerializedName;

import ir.quavilin.webservice.VersionInfo;

/**
 * Every API answer: a code (200 on success), a message for the user, the version info and the data.
 */
public class ResponseEnvelope<T> {

    /**
     * Any other code, including a missing one that Gson leaves at 0, marks an error answer.
     */
    public static final int CODE_OK = 200;

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("version")
    public VersionInfo versionInfo;

    @SerializedName("data")
    public T data;
}
