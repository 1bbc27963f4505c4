/*
 * Drives MainActivity through Robolectric against the shared API server: which screen it opens for
 * a logged-out or logged-in user, the register and confirm flow from a typed number to the code
 * read from an incoming SMS, and how the home menu, headline, logo and side drawer each start the
 * next page. Pages open by starting MainActivity again with a "position" extra, and the tests
 * check that extra and the fragment it leads to.
 */
package ir.quavilin.sesoot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ir.quavilin.sesoot.model.MenuItem2;
import ir.quavilin.sesoot.model.User;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.sesoot.util.SmsParserTest;
import ir.quavilin.smartloading.Resources;
import ir.quavilin.stub.ApiServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher activity: start, register and confirm, home and drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppScreens {

    @Test
    public void startsAtRegisterWhenLoggedOutAndAtHomeWhenLoggedIn() {
        // Logged out, the number field shows and the home menu does not.
        User.getInstance().logout();
        MainActivity activity = start(MainActivity.class, null);
        assertNotNull(activity.findViewById(IdRes.et_cell_number));
        assertNull(activity.findViewById(IdRes.lv_menu));

        // A set cell number is enough for the next start to show the home screen with its menu and
        // drawer.
        User.getInstance().setCellNumber("09125550000");
        activity = start(MainActivity.class, null);
        assertNotNull(activity.findViewById(IdRes.lv_menu));
        assertNotNull(activity.findViewById(IdRes.left_drawer));
        assertNull(activity.findViewById(IdRes.et_cell_number));
    }

    @Test
    public void registersANumberThenConfirmsTheCodeFromTheSms() {
        User.getInstance().logout();
        MainActivity activity = start(MainActivity.class, null);
        EditText cell = activity.findViewById(IdRes.et_cell_number);
        activity.findViewById(IdRes.b_accept).performClick();
        assertEquals(activity.getString(StringRes.enter_phone), cell.getError().toString());
        // Errors are cleared between tries so each assertion reads the error of its own click.
        cell.setError(null);
        cell.setText("0912555");
        activity.findViewById(IdRes.b_accept).performClick();
        assertEquals(activity.getString(StringRes.invalid_phone), cell.getError().toString());

        cell.setError(null);
        cell.setText("09125550001");
        activity.findViewById(IdRes.b_accept).performClick();
        // button1 is the positive button of the dialog the accept click opens.
        clickDialogButton(android.R.id.button1);
        idleUntil(() -> activity.findViewById(IdRes.et_acceptcode) != null);
        assertEquals("09125550001", server.lastRequest("register").get("cell_number"));

        // a wrong code stops the countdown only while it is checked
        View confirm = activity.getSupportFragmentManager().findFragmentById(IdRes.container).getView();
        ((EditText) confirm.findViewById(IdRes.et_acceptcode)).setText("0000");
        // A wrong code: wait for the loading dialog to show its message, dismiss it, then run 20 s
        // of looper time; the back button must be enabled by then.
        confirm.findViewById(IdRes.b_accept).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(Resources.ResourceIds.tv_message).getVisibility() == View.VISIBLE);
        clickDialogButton(android.R.id.button1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(confirm.findViewById(IdRes.b_back).isEnabled());

        // The SMS is built from the server's last text and its sender, in the form the system
        // broadcasts.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtras(SmsParserTest.smsBundle(ApiServer.SMS_SENDER, server.lastSms()));
        activity.sendBroadcast(sms);
        // Reading the code confirms and finishes the screen; the confirm request must carry the
        // code the server sent, and MainActivity is started again.
        idleUntil(activity::isFinishing);
        assertEquals(server.lastSmsCode(), server.lastRequest("confirm").get("code"));
        assertEquals("09125550001", User.getInstance().getCellNumber());
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void homeOpensEachServiceTheNewsAndTheSite() {
        login("09125550002");
        MainActivity activity = start(MainActivity.class, null);
        TextView headline = activity.findViewById(IdRes.tv_headline);
        idleUntil(() -> headline.getText().length() > 0);
        assertTrue(headline.getText().toString().contains("پرداخت قبض موبایل با دو لمس"));

        ListView menu = activity.findViewById(IdRes.lv_menu);
        // Six service tiles, two per row: position 3 is row 3 / 2 = 1, column 3 % 2 = 1.
        for (int position = 0; position < 6; position++) {
            ((ViewGroup) menu.getChildAt(position / 2)).getChildAt(position % 2).performClick();
            Intent page = nextStarted(activity);
            assertEquals(position, page.getIntExtra("position", -1));
            // Starting the intent the tile sent must show the fragment MenuItem2 names for that
            // position.
            MainActivity opened = start(MainActivity.class, page);
            assertSame(MenuItem2.getTarget(position).fragment,
                    opened.getSupportFragmentManager().findFragmentById(IdRes.container));
        }

        // The headline opens the news page; the logo below opens the site with ACTION_VIEW.
        headline.performClick();
        assertEquals(MenuItem2.NEWS.position, nextStarted(activity).getIntExtra("position", -1));
        activity.findViewById(IdRes.iv_sesoot).performClick();
        Intent site = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.paymentportal.example", site.getDataString());
    }

    @Test
    public void drawerOpensEachPage() {
        User.getInstance().setCellNumber("09125550003");
        MainActivity activity = start(MainActivity.class, null);
        DrawerLayout drawer = activity.findViewById(IdRes.drawer_layout);
        ListView list = activity.findViewById(IdRes.left_drawer);
        // Drawer rows in order; the null entry marks a row the loop skips.
        MenuItem2[] pages = {MenuItem2.PROFILE, MenuItem2.TRANSACTIONS, MenuItem2.CARD_MANAGEMENT,
                MenuItem2.NEWS, null, MenuItem2.SOCIALNETWORKS, MenuItem2.ABOUT_US};
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] == null) continue;
            // The toolbar indicator opens the drawer on the right edge.
            activity.getToolbar().getIvIndicator().performClick();
            idle();
            assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
            // Rows follow the list's header views, so the index is offset by their count.
            list.getChildAt(list.getHeaderViewsCount() + i).performClick();
            // Choosing a page closes the drawer and starts MainActivity with that page's position.
            assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
            assertEquals(pages[i].position, nextStarted(activity).getIntExtra("position", -1));
        }
    }
}
