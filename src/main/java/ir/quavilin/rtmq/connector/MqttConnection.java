package ir.quavilin.rtmq.connector;

import c.a.a.a.a.j;
import c.a.a.a.a.k;
import ir.quavilin.rtmq.connector.model.ConnectionState;
import ir.quavilin.rtmq.connector.model.RtmqMessage;
import ir.quavilin.rtmq.connector.model.SysMessage;
import ir.quavilin.rtmq.connector.protocol.ConnectResponse;

/**
 * Responsible to connect to MQTT broker and handle incoming message from MQTT
 * broker
 */
public final class MqttConnection implements c.a.a.a.a.f {

	RtmqClient session;
	c.a.a.a.a.e client;
	c.a.a.a.a.h options;

	private static final Object connectToken = new Object();
	private static final Object disconnectToken = new Object();

	private boolean initialized;

	// Callbacks
	private final c.a.a.a.a.a_2 connectCallback = new c.a.a.a.a.a_2() {
		@Override
		public void a(c.a.a.a.a.d asyncActionToken) {
			// Runs when the asynchronous connect succeeds: this connection becomes the session's
			// current task before the state turns CONNECTED.
			session.setConnectTask(MqttConnection.this);
			session.setState(ConnectionState.CONNECTED);
			session.getListener().onClosed();
		}

		@Override
		public void a(c.a.a.a.a.d asyncActionToken,
				Throwable exception) {
			// A failed connect goes through the same path as a lost connection, so the session
			// ends up DISCONNECTED and the listener gets onSendError.
			MqttConnection.this.a(exception);
		}
	};

	/**
	 * Both outcomes are ignored here because disconnect() reports the close itself without waiting
	 * for this callback.
	 */
	private final c.a.a.a.a.a_2 disconnectCallback = new c.a.a.a.a.a_2() {
		@Override
		public void a(c.a.a.a.a.d asyncActionToken) {
		}

		@Override
		public void a(c.a.a.a.a.d asyncActionToken,
				Throwable exception) {

		}
	};

	/**
	 * Sets the session and MQTT options for this connection
	 * 
	 * @param response
	 *            The handshake response message
	 * @param session
	 *            The reference to the session
	 */
	public MqttConnection(ConnectResponse response, RtmqClient session) {
		// The session must be set before configure, which reads keep-alive and timeout from the
		// session's config.
		this.session = session;
		configure(response);
		try {
			client = new c.a.a.a.a.e(response.brokerAddress,
					response.clientId, null);
			client.a(this);
			// If creating the client throws, client stays null and connect() reports an
			// IllegalStateException instead of connecting.
			initialized = true;
		} catch (j e) {
			initialized = false;
		}
	}

	private c.a.a.a.a.h getOptions() {
		return options;
	}

	/**
	 * Configures the connection.
	 * 
	 * @param response
	 *            The handshake response message
	 */
	private void configure(ConnectResponse response) {
		options = new c.a.a.a.a.h();
		options.b("public");
		options.a("public");
		options.a(session.getConfig().getKeepAliveInterval());
		options.b(session.getConfig().getConnectionTimeout());
		options.a(false);
		// A null lwMessage in the response makes the next line throw NullPointerException, and the
		// constructor does not catch it.
		String lw = response.lwMessage;

		// The last-will message is published at QoS 1 and is not retained.
		options.a("rtmq/lastwill", lw.getBytes(), 1, false);
	}

	/**
	 * Tries to connect to broker
	 */
	protected void connect() {
		if (client != null) {
			try {
				client.a(getOptions(), connectToken, connectCallback); // Async, callback on connect.
			} catch (j ex) {
				a(ex);
			}
		} else
			a(new IllegalStateException(
					"Called connect while MQTT client is null"));
	}

	/**
	 * Called when the connection is lost or closed
	 */
	@Override
	public void a(Throwable cause) {
		// Clearing client makes later connect or disconnect calls report an IllegalStateException
		// rather than reuse a dead client.
		client = null;
		session.setConnectTask(null);
		session.setState(ConnectionState.DISCONNECTED);
		RtmqListener listener = session.getListener();
		// Unlike the connect success path, this checks the listener for null first.
		if (listener != null)
			listener.onSendError(cause);
	}

	/**
	 * Called when a message arrives on a subscribed topic
	 */
	@Override
	public void a(String topic, k message) {
		if (topic.equals("rtmq/sys")) {
			SysMessage sm = null;
			try {
				// If the system payload fails to parse, or parseParams throws, sm stays null and
				// the message is dropped.
				sm = RtmqClient.getGson().a(message.toString(),
						SysMessage.class);
				sm.parseParams();
			} catch (Exception e) { /* payload is not a system message */
			}
			if (sm != null)
				handleSysMessage(sm);

		} else {
			/** its user message */

			String[] parts = topic.split("_");
			RtmqMessage msg;
			try {
				msg = RtmqClient.getGson().a(message.toString(),
						RtmqMessage.class);

				// A message id of Long.MIN_VALUE is a disconnect request, whatever the topic looks
				// like.
				if (msg.getId() == Long.MIN_VALUE) {
					// disconnect
					session.sendDisconnectRequest();

				} else if (parts.length == 1) {
					session.getListener().onMessageReceived(msg);
				} else if (parts.length == 2) {
					// new message with acknowledge
					session.getListener().onMessageReceived(msg);
				} else if (parts.length == 3) {
					// new message with priority feedback
					session.getListener().onMessageReceived(msg);
				} else if (parts.length == 4) {
					// previously sent message is now received at rtmqGW.
					session.getListener().onMessageSent(msg);
				}
			} catch (Exception e) { /* payload is invalid json */
			}
		}
	}

	private void handleSysMessage(SysMessage message) {
		switch (message.getEvent()) {
		case NO_OP:
			break;
		case FORCE_DISCONNECT:
			session.sendDisconnectRequest();
			break;
		}
	}

	@Override
	public void a(c.a.a.a.a.c_2 token) {
		// Nothing here
	}

	public void disconnect() {
		if (client != null) {
			try {
				// A quiesce timeout of 0 asks the client to disconnect without waiting for work in
				// progress.
				client.a(0L, disconnectToken,
						disconnectCallback);
			} catch (j e) {
				/* Ignored, the disconnect is reported below */
			} finally {
				/**
				 * Report the disconnect right away instead of waiting for the
				 * asynchronous callback of the mqtt client
				 **/
				a(new Exception("Clean disconnect"));
			}
		} else
			a(new IllegalStateException(
					"Called disconnect while MQTT client is null"));
	}

	public boolean isInitialized() {
		return initialized;
	}
}
