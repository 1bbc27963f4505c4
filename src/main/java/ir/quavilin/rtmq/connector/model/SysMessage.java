package ir.quavilin.rtmq.connector.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.HashMap;

public class SysMessage {
	/**
	 * Code of the system event
	 */
	@SerializedName("ev")
	@Expose(serialize = false, deserialize = true)
	String event;

	@SerializedName("prm")
	@Expose(serialize = false, deserialize = true)
	String params;

	// filled by parseParams, not by Gson
	@Expose(serialize = false, deserialize = false)
	HashMap<String, String> paramMap;

	public static enum SysEvent {
		FORCE_DISCONNECT("fdisconn"),
		NO_OP("no_op");

		String code;

		SysEvent(String code) {
			this.code = code;
		}

		/**
		 * Any unknown code falls back to NO_OP, so new server events are ignored instead of
		 * causing an error.
		 */
		protected static SysEvent fromCode(String code) {
			if (code.equals(FORCE_DISCONNECT.code))
				return FORCE_DISCONNECT;

			return NO_OP;
		}
	}

	/**
	 * Gets the system Event
	 * 
	 * @return event
	 */
	public SysEvent getEvent() {
		if (event == null)
			return SysEvent.NO_OP;

		return SysEvent.fromCode(event);
	}

	/**
	 * Parses the Params of the message
	 */
	public void parseParams() {
		this.paramMap = new HashMap<String, String>();
		// A null or empty params value leaves the map empty but not null.
		if (params == null || params.length() == 0)
			return;

		String[] pairs = params.split(",");
		for (String pair : pairs) {
			// A pair with a missing '=' or with more than one '=' is skipped, for example "a=b=c".
			// A repeated key keeps its last value.
			String[] keyValue = pair.split("=");
			if (keyValue.length != 2) {
				/* Ignore the param */
			} else {
				paramMap.put(keyValue[0], keyValue[1]);
			}
		}

	}
}
