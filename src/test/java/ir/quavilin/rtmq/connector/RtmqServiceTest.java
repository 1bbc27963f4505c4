/*
 * Runs the push connector and RtmqService against a live broker and gateway started once for the
 * class, and checks what each start leads to: notifications shown by the app, payloads handed to a
 * listener, retry and extras alarms, and worker threads ended on destroy. Each test builds the
 * service from the intent the connector or app asked for, then polls, since messages arrive on the
 * connection's own threads. The gateway port is set per test through a system property, and the
 * parent class drops the singletons afterwards.
 */
package ir.quavilin.rtmq.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;

import ir.quavilin.rtmq.connector.model.RtmqMessage;
import ir.quavilin.sesoot.SesootApplication;
import ir.quavilin.stub.rtmq.RtmqGateway;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

/** Push messages: gateway stand-in and Debian's mosquitto, started here on free ports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtmqServiceTest extends ir.quavilin.sesoot.AppTestCase {
    /**
     * Static: started once in startServers, stopped in stopServers and shared by every test.
     */
    private static Process broker;
    private static RtmqGateway gateway;
    /**
     * Made with no broker address; tests point the port at it to get a refused handshake.
     */
    private static RtmqGateway refusing;

    /**
     * Filled by the listener from startRtmq on the connection's threads and read with a timeout by
     * received().
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /**
     * Unique per test instance, so messages queued or published for one test are addressed apart
     * from other tests'.
     */
    private final String deviceId = "dev" + System.nanoTime();
    private ServiceController<RtmqService> service;

    @BeforeClass
    public static void startServers() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed at once so the
        // broker can take it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-p", String.valueOf(port)).start();
        // Tries up to 50 times, 100 ms apart, about 5 s, and stops at the first connection the
        // broker accepts.
        for (int i = 0; i < 50; i++) {
            try (Socket up = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        // Port 0 again lets each gateway pick its own port, read later with getPort.
        gateway = RtmqGateway.start(0, "tcp://127.0.0.1:" + port);
        refusing = RtmqGateway.start(0, null);
        // The host stays fixed for the class; only the port changes between tests.
        System.setProperty("rtmq.gateway.host", "127.0.0.1");
    }

    @AfterClass
    public static void stopServers() throws Exception {
        gateway.stop();
        refusing.stop();
        broker.destroy();
    }

    @Before
    public void setUp() throws Exception {
        // Reset before each test, since some tests switch the port to the refusing gateway.
        System.setProperty("rtmq.gateway.port", String.valueOf(gateway.getPort()));
    }

    @After
    public void tearDown() {
        // Null when a test never started the service or destroyed it itself.
        if (service != null)
            service.destroy();
    }

    /** Starts the connector as the app does and runs the service it starts. */
    private Context startRtmq() {
        Application app = RuntimeEnvironment.getApplication();
        // onMessages and onMessageExpired both pass to onMessage, so every payload, single,
        // batched or expired, ends up in received.
        RtmqConnector.init(app, "YOUR_RTMQ_API_TOKEN", deviceId, new MessageListener() {
            @Override
            public void onMessages(List<RtmqMessage> list) {
                for (RtmqMessage message : list)
                    onMessage(message);
            }

            @Override
            public void onMessage(RtmqMessage message) {
                received.add(message.getPayload());
            }

            @Override
            public void onMessageExpired(RtmqMessage message) {
                onMessage(message);
            }
        });
        return runService(app);
    }

    /** Starts the app itself with this device's id and runs the service its onCreate started. */
    private Context startApp() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, deviceId);
        return runService(RuntimeEnvironment.getApplication());
    }

    private Context runService(Application app) {
        // Robolectric only records started services, so the intent the start asked for is taken
        // from the shadow and used to build and run the service by hand.
        Intent start = shadowOf(app).getNextStartedService();
        // startCommand with no flags and start id 1, as for a first start.
        service = Robolectric.buildService(RtmqService.class, start).create().startCommand(0, 1);
        return app;
    }

    /** Publishes (null: only waits) until got is not null: the connection subscribes once it is up. */
    private String publishUntil(String payload, Callable<String> got) throws Exception {
        // Up to 40 rounds; each got.call here waits about 500 ms, so about 20 s in all. A payload
        // may be published several times; the first answer seen is returned.
        for (int i = 0; i < 40; i++) {
            if (payload != null)
                gateway.publish(deviceId, payload);
            String answer = got.call();
            if (answer != null)
                return answer;
        }
        return null;
    }

    private String received() throws InterruptedException {
        // Null when nothing came within 500 ms, which makes publishUntil try again.
        return received.poll(500, TimeUnit.MILLISECONDS);
    }

    /** "title: text" of the notification shown after 500 ms, or null. */
    private static String shown(Context app) throws InterruptedException {
        // A fixed wait so a message handled on another thread has time to post its notification.
        Thread.sleep(500);
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the first notification is read.
        return all.isEmpty() ? null : all.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)
                + ": " + all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** Alarms are set on the connection's threads: waits up to 10 s for one. */
    private ShadowAlarmManager.ScheduledAlarm awaitAlarm(Context app) throws InterruptedException {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (int i = 0; i < 100 && alarms.peekNextScheduledAlarm() == null; i++)
            Thread.sleep(100);
        // Fails the test instead of returning null when no alarm appeared.
        assertNotNull(alarms.peekNextScheduledAlarm());
        return alarms.peekNextScheduledAlarm();
    }

    @Test
    @Config(application = SesootApplication.class)
    @LazyApplication(LazyApplication.LazyLoad.ON) // ANDROID_ID is set before the app starts
    public void publishedMessageIsShownByTheApp() throws Exception {
        Context app = startApp();
        // Title and description of this push are what the notification must show as "Title: Text".
        String push = "{\"pull_id\":7,\"pull_title\":\"Title\",\"pull_description\":\"Text\"}";
        assertEquals("Title: Text", publishUntil(push, () -> shown(app)));
    }

    @Test
    @Config(application = SesootApplication.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void inboxMessageAtHandshakeIsShownByTheApp() throws Exception {
        // Queued before the app starts, so it can only come with the handshake; publishUntil gets
        // null and only waits.
        gateway.queue(deviceId, "{\"pull_id\":8,\"pull_title\":\"Waiting\",\"pull_description\":\"Text\"}");
        Context app = startApp();
        assertEquals("Waiting: Text", publishUntil(null, () -> shown(app)));
    }

    @Test
    public void refusedHandshakeSchedulesRetry() throws Exception {
        // Set before startRtmq so the first connection goes to the refusing gateway.
        System.setProperty("rtmq.gateway.port", String.valueOf(refusing.getPort()));
        Context app = startRtmq();
        ShadowAlarmManager.ScheduledAlarm alarm = awaitAlarm(app);
        // first attempt: 10 s plus up to 29 s
        long delay = alarm.triggerAtTime - SystemClock.elapsedRealtime();
        assertTrue(delay >= 10000 && delay < 40000);
        // The retry alarm's pending intent must target RetryReceiver and carry the device id as
        // its data.
        Intent retry = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RetryReceiver.class.getName(), retry.getComponent().getClassName());
        assertEquals(deviceId, retry.getDataString());
    }

    /** Threads of connection workers alive now. */
    private static long workers() {
        // A thread counts when any frame of its stack names RequestWorker, since Arrays.toString
        // lists each frame's class.
        return Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.toString(stack).contains(RequestWorker.class.getName())).count();
    }

    @Test
    public void destroyAfterRefusedHandshakeEndsTheWorker() throws Exception {
        System.setProperty("rtmq.gateway.port", String.valueOf(refusing.getPort()));
        // Counted first, so workers left by earlier tests are not charged to this one.
        long before = workers();
        awaitAlarm(startRtmq());
        service.destroy();
        // Nulled so tearDown does not destroy the service a second time.
        service = null;
        // Gives the worker half a second to see the destroy and end.
        Thread.sleep(500);
        assertTrue(workers() <= before); // none left of this start
    }

    @Test
    public void extraInstancesCommandOpensExtraConnections() throws Exception {
        // Queued under the device id with "*1" appended; the test expects it to reach the listener
        // only once the command below has taken effect.
        gateway.queue(deviceId + "*1", "for the extra");
        Context app = startRtmq();
        // The command is published on the base connection until the payload queued for the extra
        // one arrives.
        assertEquals("for the extra", publishUntil("#!@UseMultipleInstances@!# 1 60000", this::received));
        // The alarm set after that is the one that later drops the extras, through
        // DestroyExtrasReceiver.
        Intent drop = shadowOf(awaitAlarm(app).operation).getSavedIntent();
        assertEquals(DestroyExtrasReceiver.class.getName(), drop.getComponent().getClassName());
    }

    @Test
    public void base64PayloadIsDecoded() {
        // Parsed with the client's own Gson, so whatever payload handling it registers applies;
        // the assertion gives the text the payload must come out as.
        RtmqMessage message = RtmqClient.getGson().fromJson(
                "{\"mid\":1,\"payload\":\"2LPZhNin2YUgd29ybGQ=\",\"format\":1}", RtmqMessage.class);
        assertEquals("سلام world", message.getPayload());
    }
}
