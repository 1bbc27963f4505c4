/*
 * Drives one endpoint's connection. A RequestWorker thread serializes connect and disconnect
 * requests, a one-permit semaphore guards the connection state, and connect() runs the handshake
 * and then opens an MqttConnection. The supplied listener is wrapped in AsyncRtmqListener and
 * receives errors and message batches. start() must be called once before requests are processed,
 * since the worker thread only runs after it.
 */
package ir.quavilin.rtmq.connector;

import ir.quavilin.rtmq.connector.model.ConnectionState;
import ir.quavilin.rtmq.connector.model.Priority;
import ir.quavilin.rtmq.connector.protocol.ConnectResponse;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class RtmqClient {

    public static com.google.gson.Gson gson;
    /**
     * Shared by all clients; the worker notifies it on its first pass so start() can stop waiting.
     */
    protected static final Object lock = new Object();
    RequestWorker worker;
    /**
     * Never reset, so a stopped client cannot be started again.
     */
    private boolean started = false;
    private AsyncRtmqListener listener;
    private Semaphore semaphore;
    private volatile ConnectionState state;
    private MqttConnection connectTask;
    private String apiToken;
    /**
     * The endpoint identifies which connection this client serves, such as a device id or a device
     * id with a "*n" suffix.
     */
    private String endpoint;
    private TimeoutConfig config;

    public RtmqClient(String apiToken, String endpoint, ConnectionListener listener) {
        this(apiToken, endpoint, TimeoutConfig.createDefault(), listener);
    }

    public RtmqClient(String apiToken, String endpoint, TimeoutConfig config,
                      ConnectionListener listener) {
        started = false;
        state = ConnectionState.DISCONNECTED;
        semaphore = new Semaphore(1);
        worker = new RequestWorker(this);
        this.listener = new AsyncRtmqListener(listener);

        this.apiToken = apiToken;
        this.endpoint = endpoint;
        this.config = config;
    }

    /**
     * Returns the shared Gson instance, creating it on first use.
     */
    public static com.google.gson.Gson getGson() {
        if (gson == null) {
            com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
            // Only fields marked with Gson's @Expose annotation are serialized or deserialized.
            builder.excludeFieldsWithoutExposeAnnotation();
            gson = builder.create();
        }
        return gson;
    }

    public TimeoutConfig getConfig() {
        // A null config passed to the constructor is replaced here by the defaults.
        if (config == null) {
            config = TimeoutConfig.createDefault();
        }
        return config;
    }

    public String getApiToken() {
        return apiToken;
    }

    String getEndpoint() {
        return endpoint;
    }

    void cancelConnectTask() {
        if (connectTask != null) {
            connectTask.disconnect();
        }
    }

    void connect() {
        ConnectResponse connectResponse = HandshakeClient.performHandshake(this);
        // A null handshake response returns without changing state or notifying the listener.
        if (connectResponse != null) {
            if (!connectResponse.success) {
                setState(ConnectionState.DISCONNECTED);
                getListener().onError(new Exception(connectResponse.operationDescription));
                return;
            } else {
                // An absent inbox becomes an empty list, so the listener always gets a list.
                if (connectResponse.inbox == null) {
                    connectResponse.inbox = new ArrayList<>();
                }
                // The listener's answer decides whether to go on; false ends in DISCONNECTED with
                // a "Normal Disconnect" send error instead of a connection.
                if (getListener().onMessagesReceived(connectResponse.inbox)) {
                    MqttConnection connection = new MqttConnection(connectResponse, this);
                    if (connection.isInitialized()) {
                        connection.connect();
                    } else {
                        setState(ConnectionState.DISCONNECTED);
                        getListener().onError(new Exception("Internal Error. Please Try again later."));
                    }
                } else {
                    setState(ConnectionState.DISCONNECTED);
                    getListener().onSendError(new Exception("Normal Disconnect"));
                }
            }
        }
    }

    final void setConnectTask(MqttConnection connectTask) {
        this.connectTask = connectTask;
    }

    /**
     * Returns with the single permit held, so a non-null result must be followed by exactly one
     * releaseState(), and setState must not be called in between or it blocks. A null result means
     * the wait was interrupted and nothing is held.
     */
    final ConnectionState acquireState() {
        try {
            semaphore.acquire();
            return state;
        } catch (InterruptedException e) {
            return null;
        }
    }

    final void releaseState() {
        semaphore.release();
    }

    public void stop() {
        if (connectTask != null) {
            // The listener is cleared before disconnecting, so callbacks that follow find null.
            listener = null;
            connectTask.disconnect();
        }
        if (worker != null) {
            worker.stop();
        }
    }

    public final boolean sendConnectRequest() {
        // Returns false when the state is CONNECTING or DISCONNECTING or a request is already
        // queued.
        return worker.enqueue(Priority.low());
    }

    protected final boolean sendDisconnectRequest() {
        try {
            // Unlike the connect request, this waits for the queue slot to free rather than
            // failing.
            worker.put(Priority.high());
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    public final ConnectionState getState() {
        // The volatile read gives the latest value without taking the semaphore.
        if (state == null) {
            state = ConnectionState.DISCONNECTED;
        }
        return state;
    }

    final void setState(ConnectionState state) {
        try {
            // An interrupt while waiting leaves the state unchanged.
            semaphore.acquire();
            this.state = state;
            semaphore.release();
        } catch (InterruptedException e) {
        }
    }

    public final void start() {
        if (started) {
            throw new IllegalStateException("RTMQ API is already started.");
        }
        started = true;
        worker.start();
        synchronized (lock) {
            try {
                // Waits at most 5 ms for the worker's notify; start returns either way.
                lock.wait(5);
            } catch (InterruptedException e) {
            }
        }
    }

    public ConnectionListener getListener() {
        return listener;
    }
}
