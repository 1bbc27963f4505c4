package ir.quavilin.rtmq.connector.model;

/**
 * Represents the connection state of the rtmq client
 */
public enum ConnectionState {
	/**
	 * The client is not currently connected to the server
	 */
	DISCONNECTED(0),
	/**
	 * The client is initializing a connection to the server
	 */
	CONNECTING(1),
	/**
	 * The client is connected (optionally authenticated) to the server and
	 * ready to send and receive messages
	 */
	CONNECTED(2),
	/**
	 * The client is disconnecting from the server gracefully
	 */
	DISCONNECTING(3);

	/**
	 * The codes are 0 to 3, in declaration order.
	 */
	final int code;

	ConnectionState(int code) {
		this.code = code;
	}

	/**
	 * Numeric code of this state
	 */
	public int getCode() {
		return code;
	}
}
