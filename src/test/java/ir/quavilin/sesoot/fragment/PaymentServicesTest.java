/*
 * Drives each payment service of the Home grid end to end under Robolectric: log in, start
 * MainActivity at a grid position, fill the service's form, then go through the shared payment
 * screen. Each test reads back what the test server last received for an endpoint through
 * server.lastRequest and compares it with the typed values; some also check dialogs and stored
 * Transaction rows. All the helpers work on the fragment on top of the container: find looks views
 * up there, type and tap change them and then idle, and pay fills whichever card fields are still
 * empty. The activity field is set by launch, so every helper needs launch or open to have run
 * first.
 */
package ir.quavilin.sesoot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.orm.SugarRecord;

import ir.quavilin.sesoot.BaseApplication;
import ir.quavilin.sesoot.activity.AppScreens;
import ir.quavilin.sesoot.activity.MainActivity;
import ir.quavilin.sesoot.fragment.charge.ChargeFragment;
import ir.quavilin.sesoot.model.MenuItem2;
import ir.quavilin.sesoot.model.Transaction;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.sesoot.util.PersianDate;
import ir.quavilin.stub.ApiServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each service of the Home grid paid through the launched app against the API stand-in: what
 * the server received and what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentServicesTest extends AppScreens {
    /**
     * The card each payment uses unless a test types another; its first six digits, 603799, and
     * last four, 7893, are what the server is expected to get as card_bin and card_lfd.
     */
    private static final String CARD = "6037-9912-3456-7893";

    /**
     * Set by launch and read by every view helper; null until a test starts a screen.
     */
    private FragmentActivity activity;

    /**
     * topUpAsksCvv2On475AndIsStored turns internet payment off on the server; this turns it back
     * on so later tests see it on.
     */
    @After
    public void allowInternetPayment() {
        server.setInternetPayment(true);
    }

    @Test
    public void topUpAsksCvv2On475AndIsStored() {
        open("09350000001", 1);
        // The charge amounts come from the server, so the spinner has no adapter until the server
        // has answered.
        idleUntil(() -> adapterOf(IdRes.spinner) != null);
        type(IdRes.et_cell_number, "09351234567");
        // A full number typed is what shows the charge options.
        assertEquals(View.VISIBLE, find(IdRes.ll_charge).getVisibility());
        ((AdapterView<?>) find(IdRes.spinner)).setSelection(1);
        tap(IdRes.b_amazing_charge);
        // Switched off only after the charge is chosen, so the payment that follows is answered
        // with the request for CVV2 instead of going through with card and PIN alone.
        server.setInternetPayment(false);
        tap(IdRes.b_continue);

        String details = openPayment();
        assertTrue(details.contains("09351234567"));
        // The CVV2 and expiry fields stay hidden until the server asks for them.
        assertEquals(View.GONE, find(IdRes.vg_acquire_card_info).getVisibility());
        type(IdRes.ac_pan, CARD);
        type(IdRes.et_pin, "12345");
        tap(IdRes.b_payment);
        assertTrue(awaitMessage().contains("CVV2"));
        // Dismissing the CVV2 notice shows the extra card fields; pay then fills CVV2 123, month
        // 11 and year 03, which is why expire_date below reads 03-11.
        clickDialogButton(android.R.id.button1);
        assertEquals(View.VISIBLE, find(IdRes.vg_acquire_card_info).getVisibility());

        String message = pay();
        Map<String, String> sent = server.lastRequest("charge1212");
        assertEquals("09351234567", sent.get("cell_number"));
        assertEquals("20000", sent.get("amount"));
        assertEquals("1", sent.get("charge_type"));
        // The card is split: bin and last four digits go in the clear, while the full number
        // without dashes, the PIN and the CVV2 go encrypted and are checked through decrypt.
        assertEquals("603799", sent.get("card_bin"));
        assertEquals("7893", sent.get("card_lfd"));
        assertEquals("6037991234567893", decrypt(sent.get("card_id")));
        assertEquals("12345", decrypt(sent.get("pin2")));
        assertEquals("123", decrypt(sent.get("cvv2")));
        assertEquals("03-11", sent.get("expire_date"));
        assertTrue(message.contains("7893"));
        // Accepting the result dialog closes the screen.
        clickDialogButton(android.R.id.button1);
        assertTrue(activity.isFinishing());
        List<Transaction> stored = SugarRecord.listAll(Transaction.class);
        // Exactly one Transaction row, holding the trace number that the result message showed.
        assertEquals(1, stored.size());
        assertTrue(message.contains(stored.get(0).getTraceNumber()));
    }

    @Test
    public void numberTypedBeforeThePlansComeGetsItsOperatorsPlans() {
        login("09350000011");
        // A new ChargeFragment, so the screen starts from scratch instead of reusing one left by
        // an earlier test.
        MenuItem2.CHARGE_FRAGMENT.fragment = ChargeFragment.newInstance(); // opened the first time
        synchronized (server) { // the plans are answered once the number is typed
            launch(1);
            type(IdRes.et_cell_number, "09201234567");
        }
        // Once the lock is released the server answers, and the plans must be those of the typed
        // 0920 number, which gives two entries.
        idleUntil(() -> adapterOf(IdRes.spinner) != null);
        assertEquals(2, ((AdapterView<?>) find(IdRes.spinner)).getAdapter().getCount());
        assertEquals(View.VISIBLE, find(IdRes.ll_charge).getVisibility());
    }

    @Test
    public void gprsPackageIsBoughtForAnMtnNumberOnly() {
        open("09350000002", 2);
        tap(IdRes.v_gprs);
        idleUntil(() -> adapterOf(IdRes.spinner) != null);
        type(IdRes.et_cell_number, "09121234567");
        tap(IdRes.b_continue);
        // The 0912 number is refused with the error on the field and no payment screen; the 0936
        // number after it is accepted.
        assertEquals(getString(StringRes.only_mtn_supported), ((TextView) find(IdRes.et_cell_number)).getError().toString());
        type(IdRes.et_cell_number, "09361234567");
        tap(IdRes.b_continue);

        // The package chosen is checked in the details text exactly as the screen writes it.
        assertTrue(openPayment().contains("۱۰۰ مگابایت"));
        pay();
        Map<String, String> sent = server.lastRequest("charge1212");
        assertEquals("2", sent.get("charge_type"));
        // charge_type 2 marks a data package, and third_party carries the package code.
        assertEquals("GPRS100M", sent.get("third_party"));
        assertEquals("09361234567", sent.get("cell_number"));
    }

    @Test
    public void ltePackageIsPickedByTrafficThenTime() {
        open("09350000003", 2);
        tap(IdRes.v_four_g);
        // The description fills in once the server has answered, which is when the default traffic
        // and time choices are set.
        idleUntil(() -> ((TextView) find(IdRes.tv_description)).length() > 0);
        type(IdRes.et_cell_number, "09361234567");
        tap(IdRes.b_continue);

        assertTrue(openPayment().contains(getString(StringRes.package_type)));
        pay();
        Map<String, String> sent = server.lastRequest("charge1212");
        assertEquals("3", sent.get("charge_type"));
        // Nothing is picked by hand, so the defaults give the LTE5G package at 180000.
        assertEquals("LTE5G", sent.get("third_party"));
        assertEquals("180000", sent.get("amount"));
    }

    @Test
    public void scannedUtilityBillIsPaidAndARefusedCardIsNotSent() {
        open("09350000004", 3);
        tap(IdRes.v_services);
        tap(IdRes.scanner);
        // The first 13 characters are the bill id and the rest the payment id; a non-digit in the
        // payment id makes the scan rejected and leaves the field empty.
        scan("1111111111214" + "00000085001x3");
        assertEquals(0, ((TextView) find(IdRes.et_payment_id)).length());
        tap(IdRes.scanner);
        scan("1111111111214" + "0000008500123");
        // Leading zeros are dropped: 0000008500123 becomes 8500123.
        assertEquals("8500123", ((TextView) find(IdRes.et_payment_id)).getText().toString());
        tap(IdRes.b_continue);

        openPayment();
        // Kept to prove below that the refused card sends no new bill request.
        Map<String, String> before = server.lastRequest("bill");
        // The same as CARD except for the last digit, which makes the app reject it as an invalid
        // card number.
        type(IdRes.ac_pan, "6037-9912-3456-7894");
        type(IdRes.et_pin, "12345");
        tap(IdRes.b_payment);
        assertEquals(getString(StringRes.invalid_pan), ((TextView) find(IdRes.ac_pan)).getError().toString());
        // The last bill request is still the very same map, so nothing was recorded for the
        // refused card.
        assertSame(before, server.lastRequest("bill"));

        // Only the card is retyped; pay keeps the PIN already typed and fills the rest.
        type(IdRes.ac_pan, CARD);
        pay();
        Map<String, String> sent = server.lastRequest("bill");
        assertEquals("1111111111214", sent.get("bill_id"));
        assertEquals("8500123", sent.get("pay_id"));
        // The amount matches the payment id without its last five digits, times 1000: 8500123
        // gives 85, so 85000.
        assertEquals("85000", sent.get("amount"));
    }

    @Test
    public void mobileBillInquiryOffersBothTerms() {
        open("09350000005", 3);
        tap(IdRes.v_inquiry);
        type(IdRes.et_cell_number, "09121234567");
        tap(IdRes.b_inquiry);
        // The inquiry result shows the term choices, and the inquiry button then reads as a new
        // inquiry.
        idleUntil(() -> find(IdRes.ll_term).getVisibility() == View.VISIBLE);
        assertEquals(getString(StringRes.new_inquiry), ((TextView) find(IdRes.b_inquiry)).getText().toString());
        // Picks the final term bill.
        find(IdRes.vg_final_term_bill).performClick();
        tap(IdRes.b_payment);

        openPayment();
        pay();
        Map<String, String> sent = server.lastRequest("bill");
        Map<String, String> bill = server.lastRequest("mobilebill");
        assertEquals("09121234567", bill.get("cell_number"));
        // The bill id starts with the cell number's digits after its leading 0, followed by 5.
        assertTrue(sent.get("bill_id").startsWith("91212345675"));
        // The same rule as for scanned bills: a pay_id such as 85012345 drops its last five digits
        // to 850, meaning 850000.
        assertEquals(String.valueOf(Integer.parseInt(sent.get("pay_id").substring(0, sent.get("pay_id").length() - 5)) * 1000),
                sent.get("amount"));
    }

    @Test
    public void socialSecurityIsPaidToItsTerminal() {
        open("09350000006", 3);
        tap(IdRes.v_social_security);
        type(IdRes.et_bill_id, "12345678901234567");
        type(IdRes.et_price, "450000");
        tap(IdRes.b_continue);

        openPayment();
        pay();
        Map<String, String> sent = server.lastRequest("pay");
        // Social security goes to the pay endpoint with this fixed terminal, and the typed bill id
        // travels as refah_bill_id.
        assertEquals("10480513", sent.get("terminal_id"));
        assertEquals("12345678901234567", sent.get("refah_bill_id"));
        assertEquals("450000", sent.get("amount"));
    }

    @Test
    public void scannedTrafficFineIsPaidAsABill() {
        open("09350000007", 0);
        tap(IdRes.scanner);
        // As with the utility bill, a non-digit in the payment id makes the scan rejected.
        scan("1234567800191" + "00000001204x6");
        assertEquals(0, ((TextView) find(IdRes.et_payment_id)).length());
        tap(IdRes.scanner);
        scan("1234567800191" + "0000000120456");
        // A valid code shows the ticket image of a traffic fine.
        assertEquals(View.VISIBLE, find(IdRes.iv_ticket).getVisibility());
        tap(IdRes.b_continue);

        openPayment();
        pay();
        Map<String, String> sent = server.lastRequest("bill");
        assertEquals("1234567800191", sent.get("bill_id"));
        assertEquals("120456", sent.get("pay_id"));
        // 120456 without its last five digits is 1, so 1000.
        assertEquals("1000", sent.get("amount"));
    }

    @Test
    public void trafficPlanIsBoughtForThePlateAndDay() {
        open("09350000008", 4);
        tap(IdRes.v_traffic);
        idleUntil(() -> adapterOf(IdRes.spinner) != null);
        ((AdapterView<?>) find(IdRes.spinner)).setSelection(1);
        type(IdRes.et_code1, "12");
        ((AdapterView<?>) find(IdRes.v_vehicle_number).findViewById(IdRes.spinner)).setSelection(1);
        type(IdRes.et_code2, "345");
        type(IdRes.et_iran_code, "67");
        tap(IdRes.b_continue);

        openPayment();
        pay();
        PersianDate today = new PersianDate(new java.util.Date());
        Map<String, String> sent = server.lastRequest("traffic");
        // The plate parts are joined with * in the order typed: first code, letter, second code,
        // region code.
        assertEquals("12*2*345*67", sent.get("vn"));
        assertEquals("2", sent.get("plan"));
        // The plan is bought for today's Persian date, its parts joined with /.
        assertEquals(today.year + "/" + today.month + "/" + today.day, sent.get("date"));
    }

    @Test
    public void iPayRefusesAWrongQrThenPaysTheScannedOne() {
        open("09350000009", 5);
        // Continue starts the scanner, and scan answers it.
        tap(IdRes.b_continue);
        scan("not-a-payment-code");
        // A code the app cannot read as a payment gives the wrongIPay_qr message, after which the
        // flow can be started again.
        assertEquals(getString(StringRes.wrongIPay_qr), awaitMessage());
        clickDialogButton(android.R.id.button1);

        tap(IdRes.b_continue);
        // The code holds the QR id, the amount and the transaction id separated by semicolons, and
        // each lands in its own request field.
        scan("https://pay.example/q/QR77;50000;TX123");
        assertTrue(openPayment().contains("TX123"));
        pay();
        Map<String, String> sent = server.lastRequest("ipay");
        assertEquals("QR77", sent.get("qr_code"));
        assertEquals("50000", sent.get("amount"));
        assertEquals("TX123", sent.get("ipay_transaction_id"));
    }

    @Test
    public void savedCardIsTheOnePickedFromTheFilteredList() {
        login("09350000010");
        // The first two payments each type a card, which saves both; the third picks one from the
        // saved list.
        paySocialSecurity(CARD);
        paySocialSecurity("6104-3398-7654-3210");
        String message = paySocialSecurity(null);
        assertTrue(message.contains("3210"));
        // A saved card goes out as a six-digit card id, not as the full number.
        assertTrue(decrypt(server.lastRequest("pay").get("card_id")).matches("\\d{6}"));
    }

    /** Pays a social security bill with a typed card, or with the saved card starting 6104. */
    private String paySocialSecurity(String card) {
        // Each call starts its own screen, and closeScreens ends it, so the three payments of one
        // test don't stack.
        launch(3);
        tap(IdRes.v_social_security);
        type(IdRes.et_bill_id, "12345678901234567");
        type(IdRes.et_price, "10000");
        tap(IdRes.b_continue);
        openPayment();
        if (card != null) {
            type(IdRes.ac_pan, card);
        } else {
            AutoCompleteTextView pan = find(IdRes.ac_pan);
            // Both earlier cards are offered before anything is typed.
            assertEquals(2, pan.getAdapter().getCount());
            type(IdRes.ac_pan, "6104");
            // Typing a prefix filters the list down to the one matching card.
            idleUntil(() -> pan.getAdapter().getCount() == 1);
            pan.showDropDown();
            tapFirstSuggestion(pan);
            // The field shows the saved card masked, with its first six and last four digits
            // visible.
            assertEquals("6104-33**-****-3210", pan.getText().toString());
        }
        String message = pay();
        closeScreens();
        return message;
    }

    /** Taps the first row of the field's dropdown, as the finger does. */
    private void tapFirstSuggestion(AutoCompleteTextView field) {
        try {
            // AutoCompleteTextView keeps its dropdown in the private mPopup field; reading it
            // reaches the list rows a finger would tap.
            Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ListView list = ((ListPopupWindow) popup.get(field)).getListView();
            // The view passed is a throwaway; row 0 and its id go to the list's item click
            // handling.
            list.performItemClick(new View(activity), 0, list.getItemIdAtPosition(0));
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test instead of being ignored.
            throw new AssertionError(e);
        }
        // Lets the selection reach the field before the caller checks its text.
        idle();
    }

    /** A card field as the stand-in decrypts it with its private key. */
    private String decrypt(String field) {
        try {
            // The checked Refusal is turned into a test failure.
            return server.decrypt(field);
        } catch (ApiServer.Refusal e) {
            throw new AssertionError(e);
        }
    }

    /** Logs a new number in through the app's tasks, then opens a page of the Home grid. */
    private void open(String cell, int position) {
        login(cell);
        launch(position);
    }

    /** Starts the app at a page of the Home grid (a MenuItem2 position), as a notification does. */
    private void launch(int position) {
        BaseApplication app = (BaseApplication) BaseApplication.getAppContext();
        // Registers a scanner activity that answers the SCAN action in the default category, so
        // the app's scan intent resolves under Robolectric and is recorded as started, which scan
        // then reads.
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "Scan");
        // IfNotPresent keeps repeated launches within one test from adding it twice.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(scanner, filter);
        // createIntent opens the given grid position directly.
        activity = start(MainActivity.class, MainActivity.createIntent(app, position));
    }

    /** Waits for the saved cards, then gives back the payment details shown. */
    private String openPayment() {
        // The payment screen is ready once the card field has its adapter of saved cards; tv_text
        // then holds the details of what is being paid.
        idleUntil(() -> find(IdRes.ac_pan) != null && ((AutoCompleteTextView) find(IdRes.ac_pan)).getAdapter() != null);
        return ((TextView) find(IdRes.tv_text)).getText().toString();
    }

    /** Types the card, PIN, CVV2 and expiry where still empty, pays and gives back the result. */
    private String pay() {
        // Only empty fields are filled, so anything a test typed stays: card CARD, PIN 12345, CVV2
        // 123, month 11, year 03.
        for (int id : new int[]{IdRes.ac_pan, IdRes.et_pin, IdRes.et_ccv2, IdRes.et_expire_month, IdRes.et_expire_year})
            if (((TextView) find(id)).length() == 0)
                type(id, id == IdRes.ac_pan ? CARD : id == IdRes.et_pin ? "12345" : id == IdRes.et_ccv2 ? "123"
                        : id == IdRes.et_expire_month ? "11" : "03");
        tap(IdRes.b_payment);
        String message = awaitMessage();
        // Success is a dialog carrying the trace number label; the message doubles as the failure
        // text.
        assertTrue(message, message.contains(getString(StringRes.traceNumber)));
        return message;
    }

    /** Answers the scanner the screen started, as the scanner app would. */
    private void scan(String contents) {
        Intent started = nextStarted(activity);
        // The screen must have started the scan action; the result is then delivered as RESULT_OK
        // with SCAN_RESULT and a QR_CODE format.
        assertEquals("com.google.zxing.client.android.SCAN", started.getAction());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        idle();
    }

    private String awaitMessage() {
        // Waits for a shown dialog whose message view has text, so a dialog that is still empty is
        // not read too early.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && messageOf(ShadowDialog.getLatestDialog()).length() > 0);
        return messageOf(ShadowDialog.getLatestDialog());
    }

    private static String messageOf(Dialog dialog) {
        TextView message = (TextView) dialog.findViewById(ir.quavilin.smartloading.Resources.ResourceIds.tv_message);
        // Empty when the dialog has no visible message view, which keeps awaitMessage waiting.
        return message == null || message.getVisibility() != View.VISIBLE ? "" : message.getText().toString();
    }

    /** A view of the screen on top. */
    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        // Views are looked up in the fragment on top of the container, so lookups follow the
        // screen as it changes; null before a fragment or its view exists, which the idleUntil
        // conditions rely on.
        android.support.v4.app.Fragment top = activity.getSupportFragmentManager().findFragmentById(IdRes.container);
        return top == null || top.getView() == null ? null : (T) top.getView().findViewById(id);
    }

    private Object adapterOf(int id) {
        View view = find(id);
        // Null both when the view is missing and when it has no adapter yet.
        return view == null ? null : ((AdapterView<?>) view).getAdapter();
    }

    /** As the keyboard does, typing hides the field's error. */
    private void type(int id, String text) {
        ((TextView) find(id)).setError(null);
        ((TextView) find(id)).setText(text);
        // Idling after each change lets whatever the change started run before the next step.
        idle();
    }

    private void tap(int id) {
        // Also idles, so a request that the tap starts can be answered.
        find(id).performClick();
        idle();
    }

    private String getString(int id) {
        return activity.getString(id);
    }
}
