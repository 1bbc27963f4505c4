/*
 * Carries the two credentials of a connect request; Gson writes them under the keys api_token and
 * di, and where Gson honours Expose it never reads them back from JSON.
 */
package ir.quavilin.rtmq.connector.protocol;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthData {

    @Expose(serialize = true, deserialize = false)
    @SerializedName("api_token")
    public String apiToken;

    @Expose(serialize = true, deserialize = false)
    @SerializedName("di")
    public String deviceId;

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
