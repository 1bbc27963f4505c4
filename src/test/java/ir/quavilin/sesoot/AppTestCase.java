package ir.quavilin.sesoot;

import java.lang.reflect.Field;

import org.junit.After;

/**
 * Base of the tests that run the app's own SesootApplication. Robolectric makes a new application
 * for each test but keeps one process, so the process-wide singletons the last one set up are
 * dropped after each test, as a new process would start without them.
 */
public abstract class AppTestCase {

    /**
     * Class and field names as strings, read by reflection: renaming one makes dropSingletons
     * throw after every test.
     */
    private static final String[][] SINGLETONS = {
            {"ir.quavilin.rtmq.connector.RtmqConnector", "instance"},
            {"ir.quavilin.sesoot.model.User", "instance"},
            {"ir.quavilin.sesoot.model.DeviceInfo", "instance"},
            {"ir.quavilin.sesoot.model.RsaEncryptor", "instance"},
            {"ir.quavilin.sesoot.request2.TokenRefresher", "instance"},
    };

    @After
    public void dropSingletons() throws Exception {
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            // Lets the field be written whatever its declared access.
            field.setAccessible(true);
            // null as the receiver, as the fields are static.
            field.set(null, null);
        }
    }
}
