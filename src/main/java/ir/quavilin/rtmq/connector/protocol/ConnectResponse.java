/*
 * Receives the server's reply to a connect request through Gson. Every field is deserialize-only,
 * so it is filled from keys such as success_status and broker_address but never written out. Keys
 * missing from the reply leave the strings and the inbox null and success false.
 */
package ir.quavilin.rtmq.connector.protocol;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.quavilin.rtmq.connector.model.RtmqMessage;

import java.util.List;

public class ConnectResponse {

    @Expose(serialize = false, deserialize = true)
    @SerializedName("success_status")
    public boolean success;

    @Expose(serialize = false, deserialize = true)
    @SerializedName("operation_description")
    public String operationDescription;

    @Expose(serialize = false, deserialize = true)
    @SerializedName("broker_address")
    public String brokerAddress;

    @Expose(serialize = false, deserialize = true)
    @SerializedName("lw_message")
    public String lwMessage;

    @Expose(serialize = false, deserialize = true)
    @SerializedName("client_id")
    public String clientId;

    /**
     * Messages delivered along with the connect reply, if the server includes any.
     */
    @Expose(serialize = false, deserialize = true)
    @SerializedName("inbox")
    public List<RtmqMessage> inbox;
}
