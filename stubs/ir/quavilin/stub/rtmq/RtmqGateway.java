/*
 * Stands in for the RTMQ gateway (TCP gateway.example:7867), which cannot be reached here. It reads
 * one client_connect line and answers one line: the MQTT broker to use (Debian's mosquitto, started
 * by the caller), a client id, a last-will message and the inbox queued for that device. Messages
 * for a device are queued for its next handshake or published on its topic through the broker.
 * Without a broker it refuses every handshake. The app is pointed here with the system properties
 * rtmq.gateway.host and rtmq.gateway.port.
 */
package ir.quavilin.stub.rtmq;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class RtmqGateway {
    private final ServerSocket server;
    private final String brokerUrl;
    private final Map<String, JsonArray> inboxes = new HashMap<>();
    private long nextId = 1;

    /**
     * Listens on 127.0.0.1 at the given port (0 = any free port); brokerUrl is handed to clients,
     * e.g. tcp://127.0.0.1:18830, or null to refuse them.
     */
    public static RtmqGateway start(int port, String brokerUrl) throws IOException {
        return new RtmqGateway(port, brokerUrl);
    }

    private RtmqGateway(int port, String brokerUrl) throws IOException {
        this.brokerUrl = brokerUrl;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "rtmq-gateway");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Keeps a message for the device's next handshake. */
    public synchronized void queue(String deviceId, String payload) {
        inboxes.computeIfAbsent(deviceId, k -> new JsonArray()).add(message(payload));
    }

    /** Publishes a message on the device's topic (its device id) through the broker, QoS 1. */
    public void publish(String deviceId, String payload) throws Exception {
        MqttClient client = new MqttClient(brokerUrl, MqttClient.generateClientId(), null);
        client.connect(new MqttConnectOptions());
        client.publish(deviceId, message(payload).toString().getBytes(UTF_8), 1, false);
        client.disconnect();
        client.close();
    }

    public void stop() throws IOException {
        server.close();
    }

    private synchronized JsonObject message(String payload) {
        JsonObject message = new JsonObject();
        message.addProperty("mid", nextId++);
        message.addProperty("payload", payload);
        message.addProperty("format", 0);
        return message;
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
                String line = reader.readLine();
                if (line == null)
                    continue;
                OutputStream out = socket.getOutputStream();
                out.write((answer(JsonParser.parseString(line).getAsJsonObject()) + "\n").getBytes(UTF_8));
                out.flush();
            } catch (Exception e) {
                // a bad line or a closed client: go on with the next one
            }
        }
    }

    private synchronized JsonObject answer(JsonObject request) {
        JsonObject params = JsonParser.parseString(request.get("params").getAsString()).getAsJsonObject();
        String deviceId = params.has("di") ? params.get("di").getAsString() : "";
        JsonObject response = new JsonObject();
        boolean ok = brokerUrl != null && "client_connect".equals(request.get("request").getAsString());
        response.addProperty("success_status", ok);
        response.addProperty("operation_description", ok ? "connected" : "no broker for this client");
        if (ok) {
            response.addProperty("broker_address", brokerUrl);
            response.addProperty("client_id", deviceId);
            response.addProperty("lw_message", deviceId);
            JsonArray inbox = inboxes.remove(deviceId);
            response.add("inbox", inbox != null ? inbox : new JsonArray());
        }
        return response;
    }
}
