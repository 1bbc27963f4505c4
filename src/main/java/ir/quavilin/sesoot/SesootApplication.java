/*
 * Concrete application class: it builds the HTTP request stack, lets the base class initialize,
 * then enables crash reporting and connects to the RTMQ push service. Push messages arrive as JSON
 * payloads that are parsed into PushNotification objects and shown. Live, expired and inbox
 * messages all take the same onMessage path.
 */
package ir.quavilin.sesoot;

import android.provider.Settings;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import ir.quavilin.rtmq.connector.MessageListener;
import ir.quavilin.rtmq.connector.RtmqConnector;
import ir.quavilin.rtmq.connector.model.RtmqMessage;
import ir.quavilin.sesoot.model.PushNotification;
import ir.quavilin.sesoot.util.SelfUpdateHandler;
import ir.quavilin.util.Prefs;
import ir.quavilin.webservice.WebserviceManager;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.SSLContext;

public class SesootApplication extends BaseApplication {

    @Override
    public boolean isRtl() {
        return true;
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate so WebserviceManager is initialized before the base class
        // migration and scheduling run.
        initWebservice();
        super.onCreate();
        // Only valid after super.onCreate, because getAppContext throws until the base class has
        // set the context.
        String androidId = Settings.Secure.getString(getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Fabric.with(this, new Crashlytics());

        // The Android ID serves as the device id sent with the connect credentials.
        RtmqConnector.init(this, "YOUR_RTMQ_API_TOKEN", androidId, new MessageListener() {
            @Override
            public void onMessage(RtmqMessage message) {
                // Any exception from parsing or showing is caught and dropped, so one bad payload
                // does not stop onMessages from handling the rest of an inbox.
                try {
                    Log.i("message", message.getPayload());
                    PushNotification pushNotification = new Gson()
                            .fromJson(message.getPayload(), PushNotification.class);
                    // Gson returns null for an empty payload, so nothing is shown then.
                    if (pushNotification != null) {
                        pushNotification.show();
                    }
                } catch (Exception e) {}
            }

            @Override
            public void onMessageExpired(RtmqMessage message) {
                // Expired messages get exactly the same handling as live ones.
                onMessage(message);
            }

            @Override
            public void onMessages(List<RtmqMessage> messages) {
                // Each inbox message is handled on its own through onMessage.
                Log.i("inboxSize", String.valueOf(messages.size()));
                for (RtmqMessage message : messages) {
                    onMessage(message);
                }
            }
        });
    }

    /**
     * Builds a Volley queue with a disk cache under the app cache directory, an HTTPS stack using
     * a fresh SSLContext, and a single network thread, then hands it to WebserviceManager.
     */
    private void initWebservice() {
        SSLContext ctx;
        // If creating or initializing the SSLContext throws, the exception is dropped and
        // WebserviceManager.initialize is never called.
        try {
            ctx = SSLContext.getInstance("SSL");
            // default trust managers verify the server certificate chain
            ctx.init(null, null, new SecureRandom());

            File cacheDir = Prefs.getOrCreateDir(getCacheDir(), "Cache");
            BasicNetwork network = new BasicNetwork(new HurlStack(null,
                    ctx.getSocketFactory()));
            // A pool size of 1 means network requests are executed one at a time.
            RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(cacheDir),
                    network, 1);
            requestQueue.start();
            WebserviceManager.initialize(this, requestQueue, SelfUpdateHandler.getInstance());
        } catch (GeneralSecurityException e) {}
    }
}
