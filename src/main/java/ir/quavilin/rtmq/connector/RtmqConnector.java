/*
 * Holds the app context, API token, device ID and message listener, and drives RtmqService by
 * sending it intents to start, retry an endpoint or disconnect. One shared instance is created by
 * init, which throws if called twice. getInstance throws until init has run.
 */
package ir.quavilin.rtmq.connector;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RtmqConnector {
	/**
	 * Assigned only in init.
	 */
	private static RtmqConnector instance;
	private Context context;
	private String apiToken;
	private String deviceId;
	private MessageListener listener;

	/**
	 * This constructor is public, but getInstance returns only the instance made by init.
	 */
	public RtmqConnector(Context context, String apiToken, String deviceId, MessageListener listener) {
		this.context = context;
		this.apiToken = apiToken;
		this.deviceId = deviceId;
		this.listener = listener;
	}

	public static RtmqConnector getInstance() {
		if (instance == null)
			throw new RuntimeException("rtmq connector has not been initialized yet");

		return instance;
	}

	public static void init(Context context, String apiToken, String deviceId, MessageListener listener) {
		if (instance != null)
			throw new RuntimeException("rtmq connector has already been initialized");

		instance = new RtmqConnector(context, apiToken, deviceId, listener);
		// The instance is stored before start runs, so getInstance already returns it at that
		// point.
		instance.start();
	}

	public String getApiToken() {
		return apiToken;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public MessageListener getListener() {
		return listener;
	}

	public void start() {
		Intent intent = new Intent(context, RtmqService.class);
		context.startService(intent);
	}

	public void retry(String endpoint) {
		Intent intent = new Intent(context, RtmqService.class);
		// The action marks this start request as a retry.
		intent.setAction("ir.quavilin.rtmq.connector.RtmqService.RETRY");
		// The endpoint goes into the intent's data as a URI, not into an extra.
		intent.setData(Uri.parse(endpoint));
		context.startService(intent);
	}

	public void disconnect() {
		Intent intent = new Intent(context, RtmqService.class);
		// This request carries only the action, with no data or extras.
		intent.setAction("ir.quavilin.rtmq.connector.RtmqService.DISCONNECT_EXTRAS");
		context.startService(intent);
	}
}
