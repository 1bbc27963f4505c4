/*
 * Builds the client_connect request line. toJson first serializes the credentials on their own,
 * stores that JSON text in params, and then serializes the request itself, so the credentials
 * travel as an escaped JSON string inside the outer object.
 */
package ir.quavilin.rtmq.connector.protocol;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.quavilin.rtmq.connector.RtmqClient;

public class ConnectRequest {
    @Expose(serialize = true, deserialize = true)
    @SerializedName("params")
    String params;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("request")
    String request = "client_connect";

    /**
     * Kept out of the outer object by its Expose settings; it reaches the output only through
     * params.
     */
    @Expose(serialize = false, deserialize = false)
    AuthData credentials;

    public ConnectRequest(String apiToken, String deviceId) {
        credentials = new AuthData();
        credentials.setApiToken(apiToken);
        credentials.setDeviceId(deviceId);
    }

    public String toJson() {
        // Must run before the outer serialization, or params would still hold null or an earlier
        // value.
        params = RtmqClient.getGson().toJson(credentials);
        return RtmqClient.getGson().toJson(this) + "\n";
    }
}
