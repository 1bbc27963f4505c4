/*
 * Base of the screen tests: it keeps one API server for all of them, starts activities through
 * Robolectric and tears them down after each test, drains the main looper, and waits for answers
 * from other threads by draining until a condition holds. login runs the register and confirm
 * tasks directly against the server, so a test can begin logged in without the screens.
 */
package ir.quavilin.sesoot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.android.volley.VolleyError;

import ir.quavilin.sesoot.AppTestCase;
import ir.quavilin.sesoot.g.payment.ConfirmRequest;
import ir.quavilin.sesoot.g.payment.RegisterRequest;
import ir.quavilin.sesoot.request.LoginTask;
import ir.quavilin.sesoot.request.VerifyCodeTask;
import ir.quavilin.stub.ApiServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the screen tests share: the API stand-in, starting activities, waiting for answers.
 */
public abstract class AppScreens extends AppTestCase {

    protected static final ApiServer server = ApiServer.shared();
    /**
     * Static and shared by all tests; closeScreens empties it after each one.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts an activity as the launcher or a tap would; closed again after the test. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started)
            controller.pause().stop().destroy();
        started.clear();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the looper every 5 ms for up to 10 s, giving other threads time to post their
     * answers; the final assert fails the test on timeout.
     */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            SystemClock.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    protected static void clickDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Registers and confirms through the tasks, as the register screens do. */
    protected static void login(String cell) {
        // A one-element array, so the local class's callbacks can set the answer.
        final Object[] answer = new Object[1];
        class Screen implements LoginTask.RegisterCallback, VerifyCodeTask.VerifyCodeCallback {
            public void onSuccess() { answer[0] = true; }
            /**
             * An error is stored too, so the wait ends either way and the final assert shows it.
             */
            public void onError(VolleyError error) { answer[0] = error; }
        }
        new LoginTask(new Screen()).execute(new RegisterRequest(cell, "pw"));
        idleUntil(() -> answer[0] != null);
        // Cleared so the second wait is for the confirm answer, not the register one.
        answer[0] = null;
        // Confirms with the code the server put in its last SMS.
        new VerifyCodeTask(new Screen()).execute(new ConfirmRequest(cell, "pw", server.lastSmsCode()));
        idleUntil(() -> answer[0] != null);
        assertEquals(true, answer[0]);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
