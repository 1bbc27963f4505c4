/*
 * Keeps a primary connection for the device id and a number of extra connections alive in the
 * background, each with its own RtmqClient. A control message that the primary connection
 * intercepts sets the count and lifetime of the extras; they are kept in shared preferences so
 * onCreate can restore them, and a DestroyExtrasReceiver alarm is set for when the lifetime ends.
 * Depending on the action, onStartCommand starts all connections, restarts one by endpoint, or
 * drops the extras. A failure stops the service when there is no network, and otherwise schedules
 * a RetryReceiver alarm whose delay grows per endpoint.
 */
package ir.quavilin.rtmq.connector;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import ir.quavilin.rtmq.connector.model.ConnectionState;
import ir.quavilin.rtmq.connector.model.RtmqMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RtmqService extends Service {

    private RtmqConnector connector = RtmqConnector.getInstance();
    /**
     * The primary connection is always first, and startConnections rebuilds the whole list.
     */
    private List<ReconnectingConnection> connections;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences prefs = getPreferences();
        // These keys hold the count, the duration in milliseconds and the elapsed-realtime start
        // that handleMultipleInstancesMessage writes.
        int multiInstances = prefs.getInt("YMNNYLFRWN", 0);
        if (multiInstances > 0) {
            int multiInstanceDuration = prefs.getInt("NMOACSYCDR", 0);
            long multiInstanceStartedAt = prefs.getLong("VZKVECXNCJ", 0);
            long currentTime = SystemClock.elapsedRealtime();
            // elapsedRealtime counts from boot, so a start time above the current value dates from
            // before a reboot. Example: a start at 100000 with duration 60000 expires once the
            // clock passes 160000; either case clears the stored values.
            if (currentTime > multiInstanceStartedAt + multiInstanceDuration || multiInstanceStartedAt > currentTime) {
                multiInstances = 0;
                resetRetryState();
            }
        }
        startConnections(multiInstances);
    }

    private void startConnections(int multiInstances) {
        // Stops every old connection, the primary included, before replacing them.
        if (connections != null) {
            for (ReconnectingConnection con : connections) {
                con.stop();
            }
        }
        connections = new ArrayList<>();

        // The primary connection is always first. Its endpoint is the bare device id; extras use
        // the device id plus "*1", "*2", and so on. For example, 3 instances with device id "abc"
        // give "abc", "abc*1", "abc*2" and "abc*3".
        PrimaryConnection primary = new PrimaryConnection();
        connections.add(primary);

        for (int i = 0; i < multiInstances; i++) {
            ReconnectingConnection con = new ReconnectingConnection(connector.getDeviceId() + "*" + (i + 1));
            connections.add(con);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Releases the wake lock held for the intent if it was started through
        // WakefulBroadcastReceiver.startWakefulService.
        if (intent != null)
            WakefulBroadcastReceiver.completeWakefulIntent(intent);

        if (intent != null && "ir.quavilin.rtmq.connector.RtmqService.DISCONNECT_EXTRAS".equals(intent.getAction())) {
            resetRetryState();
            // Iterates a copy because removing from the list being iterated would throw
            // ConcurrentModificationException.
            ArrayList<ReconnectingConnection> connCopy = new ArrayList<>(connections);
            for (ReconnectingConnection conn : connCopy) {
                if (!(conn instanceof PrimaryConnection)) {
                    conn.stop();
                    connections.remove(conn);
                }
            }
        } else if (intent != null && "ir.quavilin.rtmq.connector.RtmqService.RETRY".equals(intent.getAction())) {
            String endpointToConnect = intent.getDataString();
            // No endpoint means the primary, whose endpoint is the bare device id; only the first
            // match is started.
            if (TextUtils.isEmpty(endpointToConnect)) {
                endpointToConnect = RtmqConnector.getInstance().getDeviceId();
            }
            for (ReconnectingConnection conn : connections) {
                if (conn.getEndpoint().equals(endpointToConnect)) {
                    conn.start();
                    break;
                }
            }
        } else {
            // Also reached with a null intent, as when the system restarts the sticky service.
            for (ReconnectingConnection conn : connections) {
                conn.start();
            }
        }
        return START_STICKY;
    }

    private void resetRetryState() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt("YMNNYLFRWN", 0);
        editor.putInt("NMOACSYCDR", 0);
        editor.putLong("VZKVECXNCJ", 0L);
        editor.apply();
    }

    /**
     * Returns true only for a payload that starts with the marker and is followed by a count and a
     * duration separated by a space. In that case it stores both, rebuilds the connections with
     * that many extras, starts all of them and sets an alarm for when the duration ends. Example:
     * the marker then "2 60000" gives endpoints id, id*1 and id*2 and an alarm 60000 ms later. A
     * non-numeric part makes parseInt throw.
     */
    private boolean handleMultipleInstancesMessage(RtmqMessage message) {
        String payload = message.getPayload();
        if (!TextUtils.isEmpty(payload) && payload.startsWith("#!@UseMultipleInstances@!#")) {
            payload = payload.replace("#!@UseMultipleInstances@!#", "").trim();
            String[] paylaodParts = payload.split(" ");
            if (paylaodParts.length >= 2 && !TextUtils.isEmpty(paylaodParts[0]) && !TextUtils.isEmpty(paylaodParts[1])) {
                int multiInstances = Integer.parseInt(paylaodParts[0]);
                int multipleInstanceDuration = Integer.parseInt(paylaodParts[1]);
                final SharedPreferences.Editor editor = getPreferences().edit();
                editor.putInt("YMNNYLFRWN", multiInstances);
                editor.putInt("NMOACSYCDR", multipleInstanceDuration);
                editor.putLong("VZKVECXNCJ", SystemClock.elapsedRealtime());
                editor.apply();

                startConnections(multiInstances);

                for (ReconnectingConnection con : connections) {
                    con.start();
                }

                // drop the extra connections once the duration has passed
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Intent destroyExtrasIntent = new Intent(this, DestroyExtrasReceiver.class);
                // The same request code and intent are used each time, so a later message's alarm
                // replaces the earlier one.
                PendingIntent pending = PendingIntent.getBroadcast(this, 0, destroyExtrasIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + multipleInstanceDuration, pending);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Also reached after stopSelf from a connection's error callbacks.
        for (ReconnectingConnection con : connections) {
            con.stop();
        }
        super.onDestroy();
    }

    private SharedPreferences getPreferences() {
        return getSharedPreferences("RtmqPrefs", Context.MODE_PRIVATE);
    }

    private class PrimaryConnection extends ReconnectingConnection {
        public PrimaryConnection() {
            super(connector.getDeviceId());
        }

        @Override
        protected boolean accepts(RtmqMessage msg) {
            // A control message is consumed here and not passed to the app's listener.
            return !handleMultipleInstancesMessage(msg);
        }
    }

    private class ReconnectingConnection implements ConnectionListener {
        private RtmqClient client;
        private String endpoint;

        private String retryKey = "RTMQ_ATTEMPT";

        public ReconnectingConnection(String connName) {
            endpoint = connName;
            // Makes the attempt counter per endpoint, for example "RTMQ_ATTEMPTabc*1".
            retryKey += connName;
            // The client's worker thread starts here, but no connection is made until start()
            // sends a request.
            client = new RtmqClient(connector.getApiToken(), connName, this);
            client.start();
        }

        @Override
        public void onError(Throwable e) {
            // Without network the whole service stops rather than retrying; otherwise a retry
            // alarm is set for this endpoint.
            if (!NetworkReceiver.isConnected(RtmqService.this)) {
                stopSelf();
            } else {
                scheduleRetry();
            }
        }

        @Override
        public boolean onMessagesReceived(List<RtmqMessage> batch) {
            // A delivered batch resets the attempt counter, so the next failure waits the shortest
            // step again; returning true lets RtmqClient.connect go on to open the connection.
            getPreferences().edit().putInt(retryKey, 0).apply();
            connector.getListener().onMessages(batch);
            return true;
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onSendError(Throwable e) {
            if (!NetworkReceiver.isConnected(RtmqService.this)) {
                stopSelf();
            } else {
                scheduleRetry();
            }
        }

        @Override
        public void onMessageReceived(RtmqMessage msg) {
            if (accepts(msg)) {
                connector.getListener().onMessage(msg);
            }
        }

        @Override
        public void onMessageSent(RtmqMessage msg) {
            if (accepts(msg)) {
                connector.getListener().onMessageExpired(msg);
            }
        }

        protected boolean accepts(RtmqMessage msg) {
            return true;
        }

        public void stop() {
            client.stop();
        }

        public void start() {
            ConnectionState state = client.getState();
            // Leaves a client that is connected or connecting alone; otherwise asks its worker to
            // connect.
            if (state == ConnectionState.CONNECTED || state == ConnectionState.CONNECTING) {
            } else {
                client.sendConnectRequest();
            }
        }

        /**
         * The stored attempt count picks a base delay that rises from 10 s to a 30 min cap from
         * the eighth failure on, adds 0 to 29 random seconds, and is then incremented. Example:
         * attempt 2 gives 60 + 7 = 67 s, an alarm 67000 ms ahead, and a stored count of 3.
         */
        private void scheduleRetry() {
            Random random = new Random(System.currentTimeMillis());

            int retrySeconds = 0;
            int connectAttempt = getPreferences().getInt(retryKey, 0);
            getPreferences().edit().putInt(retryKey, connectAttempt + 1).apply();

            switch (connectAttempt) {
                case 0:
                    retrySeconds = 10;
                    break;
                case 1:
                    retrySeconds = 20;
                    break;
                case 2:
                    retrySeconds = 60;
                    break;
                case 3:
                    retrySeconds = 2 * 60;
                    break;
                case 4:
                    retrySeconds = 5 * 60;
                    break;
                case 5:
                    retrySeconds = 15 * 60;
                    break;
                case 6:
                    retrySeconds = 20 * 60;
                    break;
                default:
                    retrySeconds = 30 * 60;
            }
            retrySeconds += random.nextInt(30);

            int retryDelay = 1000 * retrySeconds;
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent retryIntent = new Intent(RtmqService.this, RetryReceiver.class);
            // RetryReceiver reads this data string to pick the connection. Because intents with
            // different data differ, each endpoint keeps its own alarm, and a new alarm replaces
            // only that endpoint's previous one.
            retryIntent.setData(Uri.parse(endpoint));
            PendingIntent pending = PendingIntent.getBroadcast(RtmqService.this, 0, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + retryDelay, pending);
        }

        public String getEndpoint() {
            return endpoint;
        }
    }
}
