/*
 * A response envelope that adds the server's "access_token" string alongside the generic payload.
 */
package ir.quavilin.sesoot.model;

import com.android.volley.toolbox.ResponseEnvelope;
import com.google.gson.annotations.SerializedName;

public class TokenResponse<T> extends ResponseEnvelope<T> {

    @SerializedName("access_token")
    public String accessToken;
}
