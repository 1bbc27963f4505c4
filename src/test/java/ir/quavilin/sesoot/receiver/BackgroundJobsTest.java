/*
 * Tests the work the app does with no screen open: the alarm-driven pull check, the update notice,
 * bill SMS handling, registering again when the server does not know the user, and the card
 * masking run after an upgrade. Tests fire broadcasts, alarms and services through Robolectric's
 * shadows, then read the notifications posted, the intents they hold and what the test server last
 * received. The notification manager is shared, so tests clear it with cancelAll where they count
 * notifications, and the server's version answer is reset after each test.
 */
package ir.quavilin.sesoot.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import ir.quavilin.sesoot.activity.AppScreens;
import ir.quavilin.sesoot.activity.MainActivity;
import ir.quavilin.sesoot.activity.NotificationsActivity;
import ir.quavilin.sesoot.fragment.payment.BillPaymentFragment;
import ir.quavilin.sesoot.g.payment.ChargePayment;
import ir.quavilin.sesoot.model.ServiceType;
import ir.quavilin.sesoot.model.Transaction;
import ir.quavilin.sesoot.model.User;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.service.CheckService;
import ir.quavilin.sesoot.util.SmsParserTest;
import ir.quavilin.util.Prefs;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs that start without a screen: the pull check after boot, the self-update
 * notice, the bill SMS, registering again on 466 and the data migration on an upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends AppScreens {

    /**
     * Both are read once per test instance; the shadows below inspect the same objects the app
     * posts to.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void resetVersion() {
        // Clearing the version keeps tests other than the update test from being offered an
        // update.
        server.setVersion(null, false, null);
    }

    /** What the only notification shown opens. */
    private Intent shownIntent() {
        // Fails unless exactly one notification is shown; returns the intent saved in its
        // PendingIntent.
        assertEquals(1, shadowOf(notifications).size());
        return shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void bootSchedulesTheCheckWhoseAlarmShowsEachNewPullOnce() {
        login("09126660001");
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // a reboot drops the alarm the app's start had set
        PendingIntent before = shadowOf(alarms).peekNextScheduledAlarm().operation;
        // Both the alarm and its PendingIntent are cancelled, so only the boot broadcast can
        // schedule the next one.
        alarms.cancel(before);
        before.cancel();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // The repeating check is set again; the interval is in milliseconds, and 25200000 is seven
        // hours.
        assertEquals(25200000, shadowOf(alarms).peekNextScheduledAlarm().interval);

        // Titles of the pulls the server returns on the first, second and third check; null means
        // the third brings nothing new.
        String[] titles = {"خوش آمدید", "شارژ شگفت انگیز", null};
        for (int i = 0; i < titles.length; i++) {
            // Cleared each round, so only the check just fired is counted.
            notifications.cancelAll();
            shadowOf(app).clearStartedServices();
            shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
            idle();
            Intent intent = shadowOf(app).getNextStartedService();
            assertEquals(CheckService.class.getName(), intent.getComponent().getClassName());
            // startId is 1, 2 and 3 over the rounds; the wait below ends when the service stops
            // itself with that id.
            int startId = i + 1;
            CheckService service = Robolectric.buildService(CheckService.class, intent).create()
                    .startCommand(0, startId).get();
            idleUntil(() -> shadowOf(service).getStopSelfId() == startId);
            // Each check sends the id of the last pull it saw: 0 at first, then 1, then 2, so a
            // pull already shown is not shown again.
            assertEquals(String.valueOf(i), server.lastRequest("check").get("last_pull_id"));
            List<Notification> shown = shadowOf(notifications).getAllNotifications();
            assertEquals(titles[i] == null ? 0 : 1, shown.size());
            if (titles[i] != null)
                assertEquals(titles[i], shadowOf(shown.get(0)).getContentTitle().toString());
        }
    }

    @Test
    public void anUpgradeSchedulesTheCheckAgain() {
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PendingIntent check = shadowOf(alarms).peekNextScheduledAlarm().operation;
        alarms.cancel(check);
        check.cancel();
        // version 19 starts and schedules the check
        installed.versionCode = 19;
        BootReceiver.scheduleCheck(app);
        // version 20 starts while the check's intent is still registered; its alarm is taken off
        // the clock, so a new one shows
        installed.versionCode = 20;
        alarms.cancel(shadowOf(alarms).peekNextScheduledAlarm().operation);
        BootReceiver.scheduleCheck(app);
        // The version change must still leave an alarm scheduled, even though the old intent was
        // never cancelled.
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void higherVersionIsNoticedAndAForcedUpdateDownloadsOrClosesTheApp() {
        // Version 21, forced, with its download address; resetVersion clears it after the test.
        server.setVersion(21, true, "http://update.example/app.apk");
        login("09126660002");
        // The app posts the notice as notification 987654 during login; starting from its intent
        // shows the update dialog.
        MainActivity activity = start(MainActivity.class, shadowOf(
                shadowOf(notifications).getNotification(987654).contentIntent).getSavedIntent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(android.R.id.button1).performClick();
        // The positive button opens the download, and the forced dialog stays up.
        assertEquals("http://update.example/app.apk", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());
        dialog.findViewById(android.R.id.button2).performClick();
        // The negative button closes the app.
        assertTrue(activity.isFinishing());

        // the stored notice is offered again at the next start
        start(MainActivity.class, null);
        // A new dialog, not the one that was dismissed.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachBillSmsOpensItsPaymentWhenLoggedInAndTheAppWhenLoggedOut() {
        // Built with the SmsParserTest helper from a sender and a body carrying the bill id and
        // the payment id.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtras(SmsParserTest.smsBundle("98100", "قبض برق ش ق:1234567890123 ش پ:12300056"));
        app.sendBroadcast(sms);
        idle();
        // Logged out, the notice only opens MainActivity.
        assertEquals(MainActivity.class.getName(), shownIntent().getComponent().getClassName());

        notifications.cancelAll();
        User.getInstance().setCellNumber("09126660003");
        app.sendBroadcast(sms);
        idle();
        Intent open = shownIntent();
        // Logged in, the notice carries the parsed bill as a ChargePayment.
        assertEquals("1234567890123", ((ChargePayment) open.getSerializableExtra("payment")).getBillId());
        // a second bill gets its own notification, and each opens its own bill
        app.sendBroadcast(new Intent(sms).putExtras(SmsParserTest.smsBundle("98100", "قبض آب ش ق:1234567815 ش پ:12500123")));
        idle();
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(2, shown.size());
        // Each notification's text must match the bill in its own intent, so the two intents are
        // not mixed up.
        for (Notification n : shown) {
            ChargePayment bill = (ChargePayment) shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra("payment");
            assertTrue(shadowOf(n).getContentText().toString().contains(bill.getBillId()));
        }
        // Opening the notice lands on the bill payment screen.
        NotificationsActivity activity = start(NotificationsActivity.class, open);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.container)
                instanceof BillPaymentFragment);
    }

    @Test
    public void unknownUserSendsTheOpenScreenBackToRegister() {
        User.getInstance().setCellNumber("09126660004");
        MainActivity activity = start(MainActivity.class, null);
        // The server does not know this number, so the screen closes and the user is logged out.
        idleUntil(activity::isFinishing);
        assertFalse(User.getInstance().isLoggedIn());
        // The screen started next is the registration form, recognised by its cell number field.
        MainActivity again = start(MainActivity.class, nextStarted(activity));
        assertNotNull(again.findViewById(IdRes.et_cell_number));
    }

    @Test
    public void upgradeFrom19MasksStoredCardNumbers() throws Exception {
        new Transaction(ServiceType.CHARGE_MCI, "10000", "1402/01/01", "123", "ok", 0,
                "6037991234561234").save();
        // Marks the data as last fixed by version 19, so the next start runs the migration.
        Prefs.getEditor(app).putInt("FIX_LATEST_VERSION", 19).commit();
        // the upgraded app starts in a new process
        dropSingletons();
        // Start-up runs again after dropSingletons, as in a new process, and masks the stored full
        // number to its first six and last four digits.
        app.onCreate();
        assertEquals("6037-99**-****-1234", Transaction.listAll(Transaction.class).get(0).getCardNumber());
    }
}
