/*
 * Shows a loading dialog whose content switches between a progress wheel and a message, driven by
 * DialogEvents posted on the default EventBus. onCreateDialog builds a MaterialDialog around an
 * inflated layout and hands it to a LoadingCallback. From then on, LoadingCallback owns the view
 * state and the action buttons and turns button clicks back into bus events tagged with this
 * dialog's tag. A CancelTimer, started in onCreate and restarted on each START_LOADING, can add a
 * cancel button once loading has run for three seconds. The current state is written to the
 * saved-instance Bundle and replayed when the dialog is rebuilt.
 */
package ir.quavilin.smartloading.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import de.greenrobot.event.EventBus;
import ir.quavilin.retained.TaggedDialogFragment;
import ir.quavilin.rtlizer.FontManager;
import ir.quavilin.rtlizer.RtlUtils;
import ir.quavilin.smartloading.LoadingContract;
import ir.quavilin.smartloading.ProgressWheel;
import ir.quavilin.smartloading.Resources;
import ir.quavilin.util.BusEvent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base loading dialog that shows either a progress wheel or a message and is driven by
 * {@link DialogEvent}s posted on the event bus. When {@code cancelOnDelay} is set and the dialog
 * is still loading three seconds later, a cancel button is shown.
 */
public abstract class LoadingDialog extends TaggedDialogFragment {

    /**
     * Set in onAttach. onCreateDialog inflates the layout and builds the dialog with it, so it is
     * null until onAttach has run.
     */
    protected Context context;
    /**
     * Created in onCreate and cancelled in onDestroy, so its Timer thread lives only as long as
     * the fragment.
     */
    protected CancelTimer cancelTimer;
    protected boolean cancelOnDelay;

    /**
     * Created in onCreateDialog from the inflated layout. Every event handler and
     * onSaveInstanceState reads it, so they all rely on onCreateDialog having run first.
     */
    protected LoadingCallback loadingView;

    protected MaterialDialog materialDialog;

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets onEvent receive DialogEvents from this point on. The matching
        // unregister is in onDestroy, which keeps the bus from holding a destroyed fragment.
        EventBus.getDefault().register(this);
        // cancelOnDelay is read only here. Changing it after onCreate has no effect on this
        // dialog's timer.
        cancelTimer = new CancelTimer(cancelOnDelay);
        // Starts the first three-second countdown, measured from creation. It does nothing unless
        // cancelOnDelay was true.
        cancelTimer.restartTimer();
    }

    /**
     * Set by every call to dismiss() and not cleared in this class. onResume reads it so that a
     * dismiss requested while isResumed() returned false is tried again.
     */
    private boolean dismissPending;
    @Override
    public void onResume() {
        super.onResume();
        if (dismissPending) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops the Timer's background thread and drops a pending CancelTask, so no
        // cancel button is scheduled after destroy.
        cancelTimer.timer.cancel();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
        // With autoDismiss off, a button click doesn't close the dialog. The click only reaches
        // the callback, which posts an event, and closing happens through a DISMISS event or
        // dismiss().
        dialogBuilder.autoDismiss(false);

        dialogBuilder.positiveColor(-12627531);
        dialogBuilder.negativeColor(Color.GRAY);

        // The layout is inflated with no parent. It must hold the views that createLoadingView
        // looks up (pb_loading and tv_message for the default LoadingCallback).
        View layout = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        loadingView = createLoadingView(layout);

        configureDialog(dialogBuilder, layout);

        dialogBuilder.customView(
                layout,
                true);

        dialogBuilder.titleGravity(RtlUtils.isRtl() ? GravityEnum.END : GravityEnum.START);
        dialogBuilder.typeface(
                FontManager.getTypeface(getActivity(), FontManager.FontType.BOLD_UI),
                FontManager.getTypeface(getActivity(), FontManager.FontType.REGULAR)
        );

        // LoadingCallback extends MaterialDialog.ButtonCallback. Its onPositive/onNegative/onNeutral post the
        // click events tagged with this dialog's tag.
        dialogBuilder.callback(loadingView);

        // Runs after every base builder setting, so a subclass can override them here.
        // NonCancelableLoadingDialog, for example, turns cancelable off.
        onConfigureBuilder(savedInstanceState, dialogBuilder, layout);

        materialDialog = dialogBuilder.build();
        // Must come before any show* call, because those methods change materialDialog's buttons.
        // The restore step below depends on this order.
        loadingView.attachDialog(materialDialog, tag);

        onDialogCreated(savedInstanceState, materialDialog);

        // restore state
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState.
            DialogState dialogState = savedInstanceState.getParcelable("stateDialog");

            // neutralText isn't saved, so a restored MESSAGE gets back only its positive and
            // negative buttons. A restored LOADING takes a fresh button snapshot from the newly
            // built dialog.
            switch (dialogState.state) {
                case LOADING:
                    loadingView.showLoading();
                    break;
                case STOPPED:
                    loadingView.showStopped();
                    break;
                case MESSAGE:
                    loadingView.showMessage(dialogState.message,
                            dialogState.positiveText,
                            dialogState.negativeText,
                            null, null);
                    break;
            }
        }

        return materialDialog;
    }

    /**
     * Default content setup. Subclasses can replace it to place the inflated view differently
     * before the builder's remaining settings are applied.
     */
    protected void configureDialog(MaterialDialog.Builder materialBuilder, View content) {
        materialBuilder.customView(content, true);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // ON_CANCELED matches no case in handleEvent, so it is never consumed here and reaches
        // other subscribers with this dialog's tag.
        EventBus.getDefault().post(new DialogEvent(DialogEvent.EventType.ON_CANCELED, tag, null));
    }

    protected int getLayoutRes() {
        return Resources.LayoutIds.loading_dialog;
    }

    protected LoadingCallback createLoadingView(View content) {
        return new LoadingCallback(content);
    }

    public void onConfigureBuilder(Bundle savedInstanceState, MaterialDialog.Builder builder, View content) {}
    public void onDialogCreated(Bundle savedInstanceState, MaterialDialog dialog) {}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captures what the view shows now (status, message and the button texts kept in
        // loadingView), and onCreateDialog replays it.
        outState.putParcelable("stateDialog",
                new DialogState(loadingView.state, loadingView.message, loadingView.positiveText, loadingView.negativeText)
        );
    }

    /**
     * Only events that matchesTagAndCancel(tag, false) accepts are handled. Others are ignored.
     */
    public void onEvent(DialogEvent event) {

        // Events meant for other dialogs fall through untouched. handleEvent is given false, so a
        // handled event is then consumed.
        if (event.matchesTagAndCancel(tag, false)) {
            handleEvent(event, false);
        }
    }

    /**
     * With alreadyCancelled false, each handled event is consumed with event.cancelDelivery()
     * after the view is updated, so later subscribers do not get it. ON_CLICK_* and ON_CANCELED
     * events match no case and do nothing here, and go on to the other subscribers.
     */
    public void handleEvent(DialogEvent event, boolean alreadyCancelled) {
        switch (event.getType()) {
            case START_LOADING:
                loadingView.showLoading();
                // A new START_LOADING restarts the countdown, so the cancel button appears three
                // seconds after the latest start, not the first.
                cancelTimer.restartTimer();

                if (!alreadyCancelled) {
                    event.cancelDelivery();
                }
                break;

            case STOP_LOADING:

                loadingView.showStopped();

                if (!alreadyCancelled) {
                    event.cancelDelivery();
                }
                break;

            case MESSAGE:

                // The data object must be a MessageData. postMessage always packs one; any other
                // payload makes this cast throw.
                MessageData messageData = (MessageData) event.getFirstArg();

                loadingView.showMessage(messageData.message,
                        messageData.positiveText,
                        messageData.negativeText,
                        null,
                        null);

                if (!alreadyCancelled) {
                    event.cancelDelivery();
                }

                break;

            case DISMISS:

                // May only mark the dismiss as pending (see dismiss()). The event is still
                // consumed, so the retry in onResume is the only later attempt.
                dismiss();

                if (!alreadyCancelled) {
                    event.cancelDelivery();
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        // The flag is set before the check, so a dismiss skipped because isResumed() returned
        // false is repeated in onResume.
        dismissPending = true;

        if (isResumed()) {
            super.dismiss();
        }
    }

    private class CancelTimer {
        /**
         * Starts out with no task. When cancelEnabled is false it is never replaced, and onDestroy
         * only stops its idle thread.
         */
        Timer timer = new Timer();
        boolean cancelEnabled;

        public CancelTimer(boolean cancelEnabled) {
            this.cancelEnabled = cancelEnabled;
        }

        public void restartTimer() {
            if (cancelEnabled) {
                // A cancelled java.util.Timer rejects new tasks, so each restart drops the old
                // timer (and any pending task) and schedules on a fresh one.
                timer.cancel();

                timer = new Timer();
                // The delay is 3000 ms, so the check runs three seconds after the latest restart.
                timer.schedule(new CancelTask(), 3000);
            }
        }

        private class CancelTask extends TimerTask {
            /**
             * A no-argument Handler binds to the looper of the thread that builds the task, that
             * is, the thread that called restartTimer. run() posts back to it so the dialog isn't
             * touched from the Timer thread.
             */
            Handler handler = new Handler();

            @Override
            public void run() {

                // Runs on the Timer's thread. The button is added only while the fragment is added
                // and the view still reports LOADING, so a load that has already stopped or turned
                // into a message gets no cancel button.
                if (isAdded()) {

                    if (loadingView != null && loadingView.state == LoadingContract.LoadingStatus.LOADING) {
                        // show cancel button

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (materialDialog != null) {
                                    // Makes the positive slot a cancel button. Its click still
                                    // goes through onPositive, which posts ON_CLICK_POS with the
                                    // positiveText snapshot taken before loading.
                                    materialDialog.setActionButton(DialogAction.POSITIVE, Resources.StringIds.cancel);
                                    materialDialog.show();
                                }
                            }
                        });

                    }
                }
            }
        }
    }

    public static class DialogEvent extends BusEvent {

        public DialogEvent(EventType eventType, String tag, Object data) {
            // The enum ordinal is the numeric id kept by BusEvent, and getType maps it back.
            // Reordering EventType changes which type a posted id decodes to.
            super(eventType.ordinal(), tag, data);
        }

        public static void postStartLoading(String tag) {
            post(new DialogEvent(EventType.START_LOADING, tag, null));
        }

        public static void postMessage(String tag, MessageData messageData) {
            post(new DialogEvent(EventType.MESSAGE, tag, messageData));
        }

        public static void postDismiss(String tag) {
            post(new DialogEvent(EventType.DISMISS, tag, null));
        }

        public static enum EventType {
            ON_CLICK_POS, ON_CLICK_NEG, ON_CLICK_NUT, ON_CANCELED, START_LOADING, STOP_LOADING, MESSAGE, DISMISS
        }

        public EventType getType() {
            return EventType.values()[getId()];
        }
    }

    public static class MessageData {
        /**
         * A null negativeText hides the negative button when the message is shown, as the
         * two-argument constructor does.
         */
        String message;
        String positiveText;
        String negativeText;

        public MessageData(String message, String positiveText) {
            this(message, positiveText, null);
        }

        public MessageData(String message, String positiveText, String negativeText) {
            this.message = message;
            this.positiveText = positiveText;
            this.negativeText = negativeText;
        }
    }

    public static class LoadingCallback extends MaterialDialog.ButtonCallback implements LoadingContract {

        protected ProgressWheel progressWheel;
        protected TextView messageView;

        protected String positiveText;
        protected String negativeText;
        protected String neutralText;
        protected String message;

        /**
         * Starts as LOADING, matching the layout before any event arrives. It is never null, so
         * DialogState can write its ordinal.
         */
        protected LoadingStatus state = LoadingStatus.LOADING;

        protected MaterialDialog materialDialog;
        protected String tag;

        public LoadingCallback(View rootView) {
            progressWheel = (ProgressWheel) rootView.findViewById(Resources.ResourceIds.pb_loading);
            messageView = (TextView) rootView.findViewById(Resources.ResourceIds.tv_message);
        }

        public void attachDialog(MaterialDialog dialog, String tag) {
            materialDialog = dialog;
            this.tag = tag;
        }

        @Override
        public void showLoading() {

            // The texts are read from the dialog before setActionButtons clears all three. That
            // keeps what the buttons showed before loading.
            state = LoadingStatus.LOADING;
            messageView.setVisibility(View.GONE);
            progressWheel.setVisibility(View.VISIBLE);

            // snapshot of buttons for later use
            positiveText = materialDialog.getActionButton(DialogAction.POSITIVE).getText().toString();
            negativeText = materialDialog.getActionButton(DialogAction.NEGATIVE).getText().toString();
            neutralText = materialDialog.getActionButton(DialogAction.NEUTRAL).getText().toString();

            setActionButtons(null, null, null);
        }

        @Override
        public void showStopped() {
            state = LoadingStatus.STOPPED;
            // Puts back the texts saved by the last showLoading or showMessage. Example: a message
            // with positive "Retry", then START_LOADING (which saves "Retry" and hides the
            // buttons), then STOP_LOADING shows "Retry" again.
            setActionButtons(positiveText, negativeText, neutralText);
        }

        @Override
        public void showMessage(String message, String positiveText, String negativeText, Integer imgResId, MessageOptions options) {
            this.message = message;
            // Overwriting the saved texts means a later showLoading/showStopped cycle restores
            // this message's buttons. The neutral text is left as it was.
            this.positiveText = positiveText;
            this.negativeText = negativeText;

            state = LoadingStatus.MESSAGE;
            messageView.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);

            messageView.setText(message);
            setActionButtons(positiveText, negativeText, null);
        }

        /**
         * A null text hides its button.
         */
        private void setActionButtons(String positive, String negative, String neutral) {
            materialDialog.setActionButton(DialogAction.POSITIVE, positive);
            materialDialog.setActionButton(DialogAction.NEGATIVE, negative);
            materialDialog.setActionButton(DialogAction.NEUTRAL, neutral);
        }

        @Override
        public void onPositive(MaterialDialog dialog) {
            // The click event carries the positive text that was saved, so a subscriber can tell
            // which button label was clicked.
            EventBus.getDefault().post(new DialogEvent(DialogEvent.EventType.ON_CLICK_POS, tag, positiveText));
        }

        @Override
        public void onNegative(MaterialDialog dialog) {
            EventBus.getDefault().post(new DialogEvent(DialogEvent.EventType.ON_CLICK_NEG, tag, negativeText));
        }

        @Override
        public void onNeutral(MaterialDialog dialog) {
            EventBus.getDefault().post(new DialogEvent(DialogEvent.EventType.ON_CLICK_NUT, tag, neutralText));
        }
    }

    static class DialogState implements Parcelable {
        @SuppressWarnings("unchecked")
        public static final Creator<DialogState> CREATOR = new StateCreator();

        LoadingContract.LoadingStatus state;
        String message;
        String positiveText;
        String negativeText;

        public DialogState() {
        }

        public DialogState(LoadingContract.LoadingStatus state, String message, String positiveText, String negativeText) {
            this.state = state;
            this.message = message;
            this.positiveText = positiveText;
            this.negativeText = negativeText;
        }

        protected DialogState(Parcel in) {
            // Reads the fields in exactly the order writeToParcel writes them. The status travels
            // as its ordinal and is turned back into the enum by index.
            state = LoadingContract.LoadingStatus.values()[in.readInt()];
            message = in.readString();
            positiveText = in.readString();
            negativeText = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Requires a non-null state, since its ordinal is written first.
            dest.writeInt(state.ordinal());
            dest.writeString(message);
            dest.writeString(positiveText);
            dest.writeString(negativeText);
        }

        /**
         * Parcelable needs the static CREATOR to rebuild DialogState when getParcelable reads it
         * back from the Bundle.
         */
        static class StateCreator implements Creator {

            @Override
            public DialogState createFromParcel(Parcel source) {
                return new DialogState(source);
            }

            @Override
            public DialogState[] newArray(int size) {
                return new DialogState[size];
            }
        }
    }
}
