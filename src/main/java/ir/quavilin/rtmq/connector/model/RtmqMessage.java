/*
 * Message fields are marked to be read from JSON but not written. getPayload Base64-decodes the
 * payload when format is 1 and otherwise returns it unchanged.
 */
package ir.quavilin.rtmq.connector.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import ir.quavilin.rtmq.connector.codec.Base64Codec;
import java.io.Serializable;

public class RtmqMessage implements Serializable{

	@SerializedName("mid")
	@Expose(serialize = false, deserialize = true)
	long id;

	@SerializedName("payload")
	@Expose(serialize = false, deserialize = true)
	String payload;

	@SerializedName("format")
	@Expose(serialize = false, deserialize = true)
	int format;

	public long getId() {
		return id;
	}

	public String getPayload() {
		if (PayloadFormat.isBase64(format))
			return new String(Base64Codec.decode(payload));

		return payload;
	}

}
