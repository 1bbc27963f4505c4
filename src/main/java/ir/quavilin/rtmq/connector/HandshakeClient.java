/*
 * Performs a one-shot handshake with the gateway. It opens a TCP socket, writes a JSON connect
 * request carrying the session's API token and endpoint, reads a single line back and parses it as
 * a ConnectResponse with the session's Gson. The session state moves to CONNECTING at the start.
 * Any failure closes the socket, sets the state to DISCONNECTED, reports the error to the listener
 * and returns null.
 */
package ir.quavilin.rtmq.connector;

import ir.quavilin.rtmq.connector.model.ConnectionState;
import ir.quavilin.rtmq.connector.protocol.ConnectRequest;
import ir.quavilin.rtmq.connector.protocol.ConnectResponse;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A class for sending a handshake request to the rtmq gateway and receiving
 * the handshake response
 */
public class HandshakeClient {

	private static void handleFailure(RtmqClient session, Socket socket,
			BufferedReader reader, Exception e) {
		// Resources are released first; then the state is reset and the session's listener gets
		// the error.
		closeQuietly(socket, reader);
		session.setState(ConnectionState.DISCONNECTED);
		session.getListener().onError(e);
	}

	private static void closeQuietly(Socket socket, BufferedReader reader) {
		// Either argument may be null, for example when connect fails before the reader exists.
		if (reader != null)
			try {
				reader.close();
			} catch (Exception e) {
				/* Ignored, we are exiting */
			}

		if (socket != null)
			try {
				socket.close();
			} catch (Exception e) {
				/* Ignored, we are exiting */
			}
	}

	/**
	 * Sends a handshake request to rtmq gateway, then reads the response
	 */
	public static ConnectResponse performHandshake(RtmqClient session) {
		ConnectResponse response = null;
		Socket connection = null;
		BufferedReader reader = null;

		try {
			session.setState(ConnectionState.CONNECTING);
			connection = new Socket();
			// Host and port are read from system properties on every call. The same socket timeout
			// serves as the connect timeout here and as the read timeout below.
			connection.connect(new InetSocketAddress(System.getProperty("rtmq.gateway.host", "gateway.example"),
					Integer.getInteger("rtmq.gateway.port", 7867)),
					session.getConfig().getSocketTimeout());

			ConnectRequest handshakeRequest = new ConnectRequest(
					session.getApiToken(), session.getEndpoint());
			reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));

			// Send request
			connection.getOutputStream().write(
					handshakeRequest.toJson().getBytes());
			connection.getOutputStream().flush();

			// Read response
			connection.setSoTimeout(session.getConfig().getSocketTimeout());
			// Only the first line is read, so the reply must end with a newline. Otherwise the
			// read waits until the timeout throws.
			String line = reader.readLine();
			// A null means the stream ended before any line arrived.
			if (line == null) {
				handleFailure(session, connection, reader, new IOException(
						"Connection Terminated"));
				return null;
			} else
				try {
					response = RtmqClient.getGson().fromJson(
							line, ConnectResponse.class);
				} catch (Exception e) {
					handleFailure(session, connection, reader, e);
					return null;
				}
		} catch (Exception e) {
			handleFailure(session, connection, reader, e);
			return null;
		}

		// The socket is closed on success too, so the handshake connection is never reused.
		closeQuietly(connection, reader);
		return response;
	}
}
