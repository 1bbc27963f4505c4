/*
 * Shows LoadingDialog fragments in a RetainedActivity built by Robolectric and drives them only by
 * posting DialogEvents on the default EventBus, each naming its dialog by tag. After each post the
 * tests read the dialog's views straight away. The one exception is the dismiss, which takes
 * effect only after the main looper runs. A Subscriber on the same bus stands in for the fragment
 * that owns a dialog and receives its positive clicks.
 */
package ir.quavilin.smartloading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import ir.quavilin.retained.RetainedActivity;
import ir.quavilin.rtlizer.RtlUtils;
import ir.quavilin.sepcharge.R;
import ir.quavilin.sesoot.dialog.PaymentResultDialog;
import ir.quavilin.smartloading.dialog.DefaultLoadingDialog;
import ir.quavilin.smartloading.dialog.LoadingDialog;
import ir.quavilin.smartloading.dialog.NonCancelableLoadingDialog;
import ir.quavilin.smartloading.dialog.LoadingDialog.DialogEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingDialogTest {

    /** Stands for a fragment that waits for the clicks of its dialog. */
    public static class Subscriber {
        /**
         * The events the test posts itself (start loading, message, dismiss) also reach this
         * subscriber, so only positive clicks are kept.
         */
        DialogEvent clicked;

        public void onEvent(DialogEvent event) {
            if (event.getType() == DialogEvent.EventType.ON_CLICK_POS)
                clicked = event;
        }
    }

    private static FragmentManager startActivity() {
        RtlUtils.initialise("fonts/yekan.ttf", () -> true);
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit transactions.
        RetainedActivity activity = Robolectric.buildActivity(RetainedActivity.class).setup().get();
        return activity.getSupportFragmentManager();
    }

    @Test
    public void loadingTurnsIntoMessageWhoseButtonPostsItsClick() {
        FragmentManager fm = startActivity();
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);

        DefaultLoadingDialog fragment = LoadingDialog.show(fm, new DefaultLoadingDialog(), "Loading");
        // Runs the show transaction now, so the fragment has created its dialog before getDialog
        // is read.
        fm.executePendingTransactions();
        // The assertions that follow read the views right after posting, so the dialog has to
        // handle the event on the posting thread.
        DialogEvent.postStartLoading("Loading");
        Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(Resources.ResourceIds.pb_loading).getVisibility());
        TextView positive = (TextView) dialog.findViewById(android.R.id.button1);
        // While the dialog is loading, the positive button stays hidden.
        assertEquals(View.GONE, positive.getVisibility());

        // A message for another dialog's tag leaves this one loading.
        DialogEvent.postMessage("Other", new LoadingDialog.MessageData("Elsewhere", "OK"));
        assertEquals(View.VISIBLE, dialog.findViewById(Resources.ResourceIds.pb_loading).getVisibility());

        // A matching tag swaps the progress bar for the message and gives the button its label.
        DialogEvent.postMessage("Loading", new LoadingDialog.MessageData("Paid", "OK"));
        TextView message = (TextView) dialog.findViewById(Resources.ResourceIds.tv_message);
        assertEquals("Paid", message.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(Resources.ResourceIds.pb_loading).getVisibility());
        assertEquals("OK", positive.getText().toString());
        // Showing a message is not a click, so nothing has been caught yet.
        assertNull(subscriber.clicked);

        positive.performClick();
        assertTrue(subscriber.clicked.matchesTag("Loading"));
        // The click event carries the button's label as its first argument.
        assertEquals("OK", subscriber.clicked.getFirstArg());

        DialogEvent.postDismiss("Loading");
        // The dismiss is not visible until the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        EventBus.getDefault().unregister(subscriber);
    }

    @Test
    public void paymentResultShowsAFailureAsTextAndASuccessWithItsImage() {
        FragmentManager fm = startActivity();
        PaymentResultDialog fragment = LoadingDialog.show(fm, new PaymentResultDialog(), "Pay");
        fm.executePendingTransactions();
        Dialog dialog = fragment.getDialog();
        ImageView icon = (ImageView) dialog.findViewById(R.id.iv_icon);

        DialogEvent.postMessage("Pay", new LoadingDialog.MessageData("Failed", "OK"));
        assertEquals("Failed", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // Plain MessageData sets no image, so the icon stays empty; the PaymentResultItem below
        // brings a drawable id.
        assertNull(icon.getDrawable());

        DialogEvent.postMessage("Pay", new PaymentResultDialog.PaymentResultItem("Paid", "OK", R.drawable.ic_done));
        assertEquals("Paid", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertTrue(icon.getDrawable() != null);
    }

    @Test
    public void nonCancelableDialogStaysOnBack() {
        FragmentManager fm = startActivity();
        NonCancelableLoadingDialog fragment = LoadingDialog.show(fm, new NonCancelableLoadingDialog(), "Saving");
        fm.executePendingTransactions();

        // Back would cancel a cancelable dialog; this one must still be showing afterwards.
        fragment.getDialog().onBackPressed();
        assertTrue(fragment.getDialog().isShowing());
    }
}
