/*
 * Drives the request tasks from end to end and checks what reaches their callbacks and the event
 * bus. Each task gets a Screen whose callbacks write the shared answer or error fields. await
 * clears both fields, runs the call and idles until one of them is set. login, server and
 * idleUntil are not declared here, so they come from the AppScreens superclass. JUnit builds a
 * fresh instance for each test, so both fields start null.
 */
package ir.quavilin.sesoot.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import ir.quavilin.sesoot.activity.AppScreens;
import ir.quavilin.sesoot.g.payment.CodeHolder;
import ir.quavilin.sesoot.g.payment.ConfirmRequest;
import ir.quavilin.sesoot.g.payment.RegisterRequest;
import ir.quavilin.sesoot.g.response.TermBill;
import ir.quavilin.sesoot.request2.ErrorMessages;
import ir.quavilin.sesoot.request2.RegisterRequiredEvent;
import ir.quavilin.sesoot.request2.TokenRefresher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The task classes against the API stand-in, on the queue SesootApplication builds.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTasksTest extends AppScreens {

    /**
     * Holds true from onSuccess or the TermBill from onBillResult, so each test's cast depends on
     * which task it ran.
     */
    private Object answer;
    private VolleyError error;

    /** Stands for a screen that implements every callback it uses. */
    private class Screen implements LoginTask.RegisterCallback, VerifyCodeTask.VerifyCodeCallback,
            CellNumberTask.CellNumberCallback {
        public void onSuccess() { answer = true; }
        public void onBillResult(TermBill response) { answer = response; }
        public void onError(VolleyError e) { error = e; }
    }

    /** Receives what the bus posts, as a screen subscribed to it would. */
    public static class Subscriber {
        RegisterRequiredEvent posted;

        /**
         * greenrobot EventBus delivers a posted event to a public method named onEvent whose
         * parameter type matches the event.
         */
        public void onEvent(RegisterRequiredEvent event) {
            posted = event;
        }
    }

    /**
     * Clearing first stops a result left by an earlier call, as in the two-step login test, from
     * ending this wait at once.
     */
    private void await(Runnable call) {
        answer = null;
        error = null;
        call.run();
        idleUntil(() -> answer != null || error != null);
    }

    @Test
    public void billInquiryIsComputedFromTheSentNumber() {
        login("09121111111");
        await(() -> new CellNumberTask(new Screen()).execute(new CodeHolder("09121234567")));
        TermBill bill = (TermBill) answer;
        // Only the prefix is fixed, so whatever the server puts after it does not affect the test.
        assertTrue(bill.getMidTermBillId().startsWith("91212345675"));
        // Checks that the number went out under cell_number, not only that some bill came back.
        assertEquals("09121234567", server.lastRequest("mobilebill").get("cell_number"));
    }

    @Test
    public void wrongCodeShowsTheServerMessage() {
        // Registers first so the confirm step has an account to check against; "x" is then the
        // wrong code.
        await(() -> new LoginTask(new Screen()).execute(new RegisterRequest("09122222222", "pw")));
        await(() -> new VerifyCodeTask(new Screen()).execute(new ConfirmRequest("09122222222", "pw", "x")));
        assertNull(answer);
        assertEquals("کد فعال سازی درست نیست.", ErrorMessages.getErrorMessage(error));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestReplayed() {
        // A negative lifetime makes the token issued at login already expired; a positive lifetime
        // is restored before the request so the refreshed token stays valid.
        server.setTokenLifetime(-1);
        login("09123333333");
        server.setTokenLifetime(3600000);
        String expired = TokenRefresher.getAccessToken();
        await(() -> new CellNumberTask(new Screen()).execute(new CodeHolder("09123333333")));
        assertTrue(answer instanceof TermBill);
        // The refresh was sent for the logged-in number, and the next line checks that the stored
        // token was replaced.
        assertEquals("09123333333", server.lastRequest("refreshtoken").get("cell_number"));
        assertNotEquals(expired, TokenRefresher.getAccessToken());
    }

    @Test
    public void unknownTokenAsksToRegisterAgain() {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        // The server cannot refresh a token it does not know, so the task is expected to post
        // RegisterRequiredEvent instead of calling back.
        TokenRefresher.saveAccessToken("unknown");
        new CellNumberTask(new Screen()).execute(new CodeHolder("09124444444"));
        // This is not await, because no callback should fire; the wait is on the subscriber
        // instead.
        idleUntil(() -> subscriber.posted != null);
        // Unregistered before the asserts, so a failed assert does not leave this subscriber on
        // the shared default bus for later tests.
        EventBus.getDefault().unregister(subscriber);
        assertNotNull(subscriber.posted);
        assertNull(answer);
        assertNull(error);
    }
}
