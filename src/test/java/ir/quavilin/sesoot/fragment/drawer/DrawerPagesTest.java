/*
 * Tests the pages behind the drawer menu under Robolectric: profile, transactions, card
 * management, news, share, social links and about. Each test opens MainActivity at a MenuItem2
 * position through open, works on its views directly, and checks the screen or what the test
 * server last received. The helpers here touch views without idling, so the tests call idleUntil
 * wherever a server answer has to arrive first.
 */
package ir.quavilin.sesoot.fragment.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;

import ir.quavilin.sesoot.BaseApplication;
import ir.quavilin.sesoot.activity.AppScreens;
import ir.quavilin.sesoot.activity.MainActivity;
import ir.quavilin.sesoot.callback.RequestCallback;
import ir.quavilin.sesoot.g.payment.BaseModel;
import ir.quavilin.sesoot.g.payment.ChargePayment;
import ir.quavilin.sesoot.g.response.BaseResponse;
import ir.quavilin.sesoot.model.Journal;
import ir.quavilin.sesoot.model.MenuItem2;
import ir.quavilin.sesoot.model.RsaEncryptor;
import ir.quavilin.sesoot.model.ServiceType;
import ir.quavilin.sesoot.model.User;
import ir.quavilin.sesoot.request.BillPaymentTask;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.StringRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The drawer's pages against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerPagesTest extends AppScreens {

    /**
     * Starts MainActivity on the given drawer page by its position.
     */
    private static MainActivity open(MenuItem2 page) {
        return start(MainActivity.class, MainActivity.createIntent(BaseApplication.getAppContext(), page.position));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clears the field's error first, as typing on a device does.
     */
    private static void type(MainActivity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        edit.setError(null);
        edit.setText(text);
    }

    /** Taps save and returns the error the first failing field shows. */
    private static String saveError(MainActivity activity, int field) {
        // Reads the error of the field passed, so the caller names the field expected to fail;
        // that field must show an error after the tap.
        activity.findViewById(IdRes.b_save).performClick();
        return ((EditText) activity.findViewById(field)).getError().toString();
    }

    @Test
    public void profileChecksItsFieldsThenIsSavedAndReadBack() throws Exception {
        login("09125550011");
        MainActivity profile = open(MenuItem2.PROFILE);
        // The page has loaded once the logged-in number appears.
        idleUntil(() -> text(profile, IdRes.tv_cell).equals("09125550011"));
        // The fields are checked in order (name, family, email, day, year), so each step fixes one
        // field and expects the next one to fail.
        assertEquals(profile.getString(StringRes.invalid_name), saveError(profile, IdRes.et_name));
        type(profile, IdRes.et_name, "علی");
        assertEquals(profile.getString(StringRes.invalid_family), saveError(profile, IdRes.et_family));
        type(profile, IdRes.et_family, "رضایی");
        type(profile, IdRes.et_email, "ali@mail");
        assertEquals(profile.getString(StringRes.invalid_mail), saveError(profile, IdRes.et_email));
        type(profile, IdRes.et_email, "ali@mail.example");
        // 32 is out of range for a day, as is the three-digit 137 for a year.
        type(profile, IdRes.et_day, "32");
        assertEquals(profile.getString(StringRes.invalid_day), saveError(profile, IdRes.et_day));
        type(profile, IdRes.et_day, "15");
        type(profile, IdRes.et_year, "137");
        assertEquals(profile.getString(StringRes.invalid_year), saveError(profile, IdRes.et_year));
        type(profile, IdRes.et_year, "1370");
        ((Spinner) profile.findViewById(IdRes.spinner)).setSelection(1);
        ((Spinner) profile.findViewById(IdRes.v_birth_date).findViewById(IdRes.spinner)).setSelection(6);

        profile.findViewById(IdRes.b_save).performClick();
        // The save has gone through once the user singleton holds the new first name.
        idleUntil(() -> "علی".equals(User.getInstance().getFirstName()));
        // The province spinner at position 1 is sent by its name.
        assertEquals("اصفهان", server.lastRequest("profile").get("state"));
        assertEquals("1370/7/15", server.lastRequest("profile").get("birth_date"));

        // A fresh screen must read the saved values back, spinners included.
        closeScreens();
        MainActivity again = open(MenuItem2.PROFILE);
        idleUntil(() -> text(again, IdRes.et_name).equals("علی"));
        assertEquals("ali@mail.example", text(again, IdRes.et_email));
        assertEquals(1, ((Spinner) again.findViewById(IdRes.spinner)).getSelectedItemPosition());
        assertEquals(6, ((Spinner) again.findViewById(IdRes.v_birth_date).findViewById(IdRes.spinner))
                .getSelectedItemPosition());
    }

    @Test
    public void transactionsListTheStoredPaymentsNewestFirst() {
        // Only the cell number is set, without a login; the page lists the stored rows.
        User.getInstance().setCellNumber("09125550012");
        // Two stored payments; 700002 is saved last and must lead the list.
        for (String trace : new String[]{"700001", "700002"})
            new ChargePayment("10000", "1234567890123", "10006", ServiceType.BILL_WATER)
                    .createTransaction(trace, "ok", "", 1, "").save();
        MainActivity page = open(MenuItem2.TRANSACTIONS);
        ListView list = page.findViewById(IdRes.listview);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the newest transaction.
        String first = ((TextView) list.getChildAt(0).findViewById(IdRes.tv_description)).getText().toString();
        assertTrue(first, first.contains("700002"));
    }

    @Test
    public void savedCardIsRemovedAfterConfirmation() {
        login("09125550013");
        // A bill paid with a new card saves the card on the server.
        RsaEncryptor rsa = RsaEncryptor.getInstance();
        ChargePayment bill = new ChargePayment("10000", "1234567890123", "10006", ServiceType.BILL_WATER);
        // The card number, PIN and CVV2 are encrypted with RsaEncryptor, while the bin, the last
        // four digits and the expiry 28-12 go in the clear.
        bill.setCard(new Journal(rsa.encrypt("6037991234567890"), rsa.encrypt("12345"), "603799",
                "7890", rsa.encrypt("123"), "28-12"));
        // A one-slot array, so the anonymous callback can hand back either the response or the
        // error.
        final Object[] paid = new Object[1];
        new BillPaymentTask(new RequestCallback() {
            public void onRequestSuccess(BaseModel model, BaseResponse response) { paid[0] = response; }
            public void onRequestError(BaseModel model, VolleyError error) { paid[0] = error; }
        }).execute(bill);
        idleUntil(() -> paid[0] != null);
        // A VolleyError here would mean the payment failed.
        assertTrue(paid[0] instanceof BaseResponse);

        MainActivity page = open(MenuItem2.CARD_MANAGEMENT);
        ListView list = page.findViewById(IdRes.listview);
        // Waits for the row of the single saved card.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(IdRes.iv_delete).performClick();
        // Confirming with the positive button is what removes the card.
        clickDialogButton(android.R.id.button1);
        idleUntil(() -> list.getAdapter().getCount() == 0);
        // The remove request named a card.
        assertNotEquals(null, server.lastRequest("removecard").get("card_id"));
    }

    @Test
    public void newsAreListed() {
        login("09125550014");
        MainActivity page = open(MenuItem2.NEWS);
        ListView list = page.findViewById(IdRes.listview);
        // News come from the server, so rows appear only after it answers.
        idleUntil(() -> list.getChildCount() > 0);
        assertEquals("خدمت تازه: پرداخت با کد QR",
                ((TextView) list.getChildAt(0).findViewById(IdRes.tv_title)).getText().toString());
    }

    @Test
    public void shareSendsTheTextFromTheServer() {
        login("09125550015");
        // Started with no page intent, so it opens on the home screen.
        MainActivity home = start(MainActivity.class, null);
        // The toolbar indicator opens the drawer.
        home.getToolbar().getIvIndicator().performClick();
        idle();
        ListView drawer = home.findViewById(IdRes.left_drawer);
        // Header rows come first; share is the fifth row after them.
        drawer.getChildAt(drawer.getHeaderViewsCount() + 4).performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The app starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text comes from the server and carries the app's link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://mobile-payments.example/app"));
    }

    @Test
    public void socialLinksOpenTheirSiteAndAboutShowsTheVersion() {
        // Only the cell number is set, without a login.
        User.getInstance().setCellNumber("09125550016");
        MainActivity socials = open(MenuItem2.SOCIALNETWORKS);
        assertEquals("تلگرام", ((TextView) socials.findViewById(IdRes.v_telegram)
                .findViewById(IdRes.tv_title)).getText().toString());
        socials.findViewById(IdRes.v_telegram).performClick();
        // Tapping the Telegram row starts an intent on its page address.
        assertEquals("http://telegram.me/exampleapp", nextStarted(socials).getDataString());

        MainActivity about = open(MenuItem2.ABOUT_US);
        // About shows the app's version.
        assertTrue(text(about, IdRes.tv_detail).contains("2.0"));
    }
}
