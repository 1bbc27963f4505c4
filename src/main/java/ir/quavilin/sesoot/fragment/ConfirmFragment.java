/*
 * Verifies a cell number with a code that is either typed by the user or delivered in an
 * ACTIVATION_CODE extra of an "ACTIVATION_SMS_INTENT" broadcast. onCreate registers on the
 * EventBus and registers the broadcast receiver. It then reads the number from the arguments and
 * starts a 20-second countdown shown on the resend button, and onDestroy undoes all three.
 * submitCode runs VerifyCodeTask under a "LoadingConfirm" dialog. Success replaces this activity
 * with MainActivity, while an error shows its message in that dialog. Once the countdown ends, the
 * button lets the user go back and change the number.
 */
package ir.quavilin.sesoot.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;

import ir.quavilin.sesoot.activity.MainActivity;
import ir.quavilin.sesoot.g.payment.ConfirmRequest;
import ir.quavilin.sesoot.request.VerifyCodeTask;
import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.request2.ErrorMessages;
import ir.quavilin.smartloading.dialog.DefaultLoadingDialog;
import ir.quavilin.smartloading.dialog.LoadingDialog;
import ir.quavilin.util.BundleUtils;

public class ConfirmFragment extends BaseFragment implements VerifyCodeTask.VerifyCodeCallback {

    private String cellNumber;

    private CountDownTimer countDownTimer;

    private Button resendButton;
    private EditText codeInput;

    // while paused, codes are submitted without showing the loading dialog
    private boolean paused;

    /**
     * The number is stored under "CELL_NUMBER", the key onCreate requires.
     */
    public static ConfirmFragment newInstance(String number) {
        ConfirmFragment confirmFragment = new ConfirmFragment();
        BundleUtils.getOrCreateArguments(confirmFragment).putString("CELL_NUMBER", number);
        return confirmFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for dialog events; undone in onDestroy().
        EventBus.getDefault().register(this);
        smsReceiver = new SmsReceiver();
        IntentFilter smsFilter = new IntentFilter("ACTIVATION_SMS_INTENT");
        // RECEIVER_NOT_EXPORTED, available from API 33, keeps other apps from delivering this
        // broadcast to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(smsReceiver, smsFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(smsReceiver, smsFilter);
        }
        cellNumber = BundleUtils.requireArguments(ConfirmFragment.this, "CELL_NUMBER").getString("CELL_NUMBER");
        startCountdown();
    }

    /**
     * Must undo everything onCreate() set up: the event registration, the SMS receiver and the
     * timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(smsReceiver);
        countDownTimer.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        Button acceptButton = (Button) view.findViewById(AppResources.IdRes.b_accept);
        // The b_back button shows the remaining time and stays disabled until the countdown
        // finishes.
        resendButton = (Button) view.findViewById(AppResources.IdRes.b_back);
        codeInput = (EditText) view.findViewById(AppResources.IdRes.et_acceptcode);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(codeInput.getText().toString())) {
                    // Stopping the countdown keeps the resend button disabled while verifying;
                    // a wrong code starts it again.
                    countDownTimer.cancel();
                    submitCode(codeInput.getText().toString());
                }
            }
        });


        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves for the previous back-stack entry, where the number can be changed; the
                // timer is stopped first so it no longer writes to this button.
                countDownTimer.cancel();
                getFragmentManager().popBackStack();
            }
        });
        resendButton.setEnabled(false);
    }

    public void submitCode(String code) {
        // While paused, for example when the code arrives by broadcast in the background, the code
        // is still verified but no loading dialog is shown.
        if (!paused) {
            LoadingDialog.show(getFragmentManager(), new DefaultLoadingDialog(), "LoadingConfirm");
            // Runs the pending show transaction now, so the dialog fragment is added before the
            // start-loading event for its tag is posted.
            getFragmentManager().executePendingTransactions();
            LoadingDialog.DialogEvent.postStartLoading("LoadingConfirm");
        }
        VerifyCodeTask verifyCodeTask = new VerifyCodeTask(this);
        // Storing the task as listener lets BaseFragment.onDestroy cancel a verification that is
        // still running.
        setListener(verifyCodeTask);
        // The request carries the cell number, the app's password string resource and the code.
        verifyCodeTask.execute(new ConfirmRequest(cellNumber, getString(AppResources.StringRes.password), code));
    }

    @Override
    public void onSuccess() {
        // On success the current activity is finished and MainActivity is opened in its place.
        getActivity().finish();
        getActivity().startActivity(MainActivity.createIntent(getActivity()));
    }

    @Override
    public void onError(VolleyError error) {
        // The countdown, stopped for the check or still running, starts again, so the number can
        // be changed later.
        countDownTimer.cancel();
        // If the countdown had already run out, the button is enabled and shows change_cell, so no
        // new countdown starts; otherwise a fresh 20-second countdown begins.
        if (!resendButton.isEnabled()) startCountdown();
        // The error text appears in the same LoadingConfirm dialog with an accept button, and
        // onEvent dismisses the dialog when that button is clicked.
        LoadingDialog.DialogEvent.postMessage("LoadingConfirm",
                new LoadingDialog.MessageData(ErrorMessages.getErrorMessage(error),
                        getString(AppResources.StringRes.accept)));

    }

    /**
     * EventBus delivers DialogEvent posts here; only a positive click on the LoadingConfirm dialog
     * is acted on.
     */
    public void onEvent(LoadingDialog.DialogEvent event) {
        if (event.matchesTag("LoadingConfirm")) {
            switch (event.getType()) {
                case ON_CLICK_POS:
                    LoadingDialog.DialogEvent.postDismiss("LoadingConfirm");
                    break;
                default:
                    break;
            }
        }
    }


    private void startCountdown() {
        // The countdown runs for 20000 ms and ticks every 1000 ms.
        countDownTimer = new CountDownTimer(20000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The countdown never exceeds 20 s, so the minutes part is always "00". For
                // example, 15400 ms gives 15 and "00:15", and 7000 ms gives 7, padded to "00:07".
                int seconds = (int) (millisUntilFinished / 1000 % 60);
                String secondsText = (seconds < 10 ? "0" + seconds : seconds) + "";
                String time = "00:" + secondsText;
                resendButton.setText(time);
            }

            @Override
            public void onFinish() {
                resendButton.setText(getString(AppResources.StringRes.change_cell));
                resendButton.setEnabled(true);
            }
        }.start();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    SmsReceiver smsReceiver;

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    public class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without extras is ignored; otherwise its ACTIVATION_CODE value is
            // submitted.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String activationCode = bundle.getString("ACTIVATION_CODE");
                submitCode(activationCode);
            }
        }

    }

}
