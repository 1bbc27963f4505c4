package ir.quavilin.rtmq.connector;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import ir.quavilin.rtmq.connector.model.ConnectionState;
import ir.quavilin.rtmq.connector.model.RtmqMessage;
import ir.quavilin.rtmq.connector.model.SysMessage;
import ir.quavilin.rtmq.connector.protocol.ConnectResponse;

/**
 * Responsible to connect to MQTT broker and handle incoming message from MQTT
 * broker
 */
public final class MqttConnection implements MqttCallback {

	RtmqClient session;
	MqttAsyncClient client;
	MqttConnectOptions options;

	private static final Object connectToken = new Object();
	private static final Object disconnectToken = new Object();

	private boolean initialized;

	// Callbacks
	private final IMqttActionListener connectCallback = new IMqttActionListener() {
		@Override
		public void onSuccess(IMqttToken asyncActionToken) {
			// Runs when the asynchronous connect succeeds: this connection becomes the session's
			// current task before the state turns CONNECTED.
			session.setConnectTask(MqttConnection.this);
			session.setState(ConnectionState.CONNECTED);
			subscribe();
		}

		@Override
		public void onFailure(IMqttToken asyncActionToken,
				Throwable exception) {
			// A failed connect goes through the same path as a lost connection, so the session
			// ends up DISCONNECTED and the listener gets onSendError.
			MqttConnection.this.connectionLost(exception);
		}
	};

	/**
	 * Both outcomes are ignored here because disconnect() reports the close itself without waiting
	 * for this callback.
	 */
	private final IMqttActionListener disconnectCallback = new IMqttActionListener() {
		@Override
		public void onSuccess(IMqttToken asyncActionToken) {
		}

		@Override
		public void onFailure(IMqttToken asyncActionToken,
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
			client = new MqttAsyncClient(response.brokerAddress,
					response.clientId, null);
			client.setCallback(this);
			// If creating the client throws, client stays null and connect() reports an
			// IllegalStateException instead of connecting.
			initialized = true;
		} catch (MqttException e) {
			initialized = false;
		}
	}

	private MqttConnectOptions getOptions() {
		return options;
	}

	/**
	 * Configures the connection.
	 * 
	 * @param response
	 *            The handshake response message
	 */
	private void configure(ConnectResponse response) {
		options = new MqttConnectOptions();
		options.setUserName("public");
		options.setPassword("public".toCharArray());
		options.setKeepAliveInterval(session.getConfig().getKeepAliveInterval());
		options.setConnectionTimeout(session.getConfig().getConnectionTimeout());
		options.setCleanSession(false);
		// A null lwMessage in the response makes the next line throw NullPointerException, and the
		// constructor does not catch it.
		// The last-will message is published at QoS 1 and is not retained.
		options.setWill("rtmq/lastwill", response.lwMessage.getBytes(), 1, false);
	}

	/**
	 * Tries to connect to broker
	 */
	protected void connect() {
		if (client != null) {
			try {
				client.connect(getOptions(), connectToken, connectCallback); // Async, callback on connect.
			} catch (MqttException ex) {
				connectionLost(ex);
			}
		} else
			connectionLost(new IllegalStateException(
					"Called connect while MQTT client is null"));
	}

	/**
	 * Subscribes to this endpoint's topic and the system topic, on every connect
	 */
	private void subscribe() {
		try {
			client.subscribe(new String[] { session.getEndpoint(), "rtmq/sys" }, new int[] { 1, 1 });
		} catch (MqttException ex) {
			disconnect();
		}
	}

	/**
	 * Called when the connection is lost or closed
	 */
	@Override
	public void connectionLost(Throwable cause) {
		// Clearing client makes later connect or disconnect calls report an IllegalStateException
		// rather than reuse a dead client.
		client = null;
		session.setConnectTask(null);
		session.setState(ConnectionState.DISCONNECTED);
		ConnectionListener listener = session.getListener();
		if (listener != null)
			listener.onSendError(cause);
	}

	/**
	 * Called when a message arrives on a subscribed topic
	 */
	@Override
	public void messageArrived(String topic, MqttMessage message) {
		if (topic.equals("rtmq/sys")) {
			SysMessage sm = null;
			try {
				// If the system payload fails to parse, or parseParams throws, sm stays null and
				// the message is dropped.
				sm = RtmqClient.getGson().fromJson(message.toString(),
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
				msg = RtmqClient.getGson().fromJson(message.toString(),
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
	public void deliveryComplete(IMqttDeliveryToken token) {
		// Nothing here
	}

	public void disconnect() {
		if (client != null) {
			try {
				// A quiesce timeout of 0 asks the client to disconnect without waiting for work in
				// progress.
				client.disconnect(0L, disconnectToken,
						disconnectCallback);
			} catch (MqttException e) {
				/* Ignored, the disconnect is reported below */
			} finally {
				/**
				 * Report the disconnect right away instead of waiting for the
				 * asynchronous callback of the mqtt client
				 **/
				connectionLost(new Exception("Clean disconnect"));
			}
		} else
			connectionLost(new IllegalStateException(
					"Called disconnect while MQTT client is null"));
	}

	public boolean isInitialized() {
		return initialized;
	}
}
