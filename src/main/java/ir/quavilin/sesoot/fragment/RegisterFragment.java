/*
 * Collects a cell number, checks it and asks the user to confirm it in a "ConfirmRegister" dialog
 * that shows the number with accept and edit buttons. Accepting runs LoginTask with a
 * RegisterRequest under a "LoadingRegister" dialog. Success closes that dialog and opens
 * ConfirmFragment for the number, while an error shows its message in the dialog. Dialog button
 * clicks return through EventBus to onEvent, so the fragment is registered from onCreate until
 * onDestroy.
 */
package ir.quavilin.sesoot.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;

import ir.quavilin.sesoot.g.payment.RegisterRequest;
import ir.quavilin.sesoot.request.LoginTask;
import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.request2.ErrorMessages;
import ir.quavilin.smartloading.dialog.DefaultLoadingDialog;
import ir.quavilin.smartloading.dialog.LoadingDialog;

public class RegisterFragment extends BaseFragment implements LoginTask.RegisterCallback {

    private Button acceptButton;
    private EditText cellInput;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        acceptButton = (Button) view.findViewById(AppResources.IdRes.b_accept);
        cellInput = (EditText) view.findViewById(AppResources.IdRes.et_cell_number);

        acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (validatePhone()) {
                    confirmPhone();
                }
            }
        });
    }

    /**
     * While the field already shows an error, this returns false without checking again. Otherwise
     * an empty field gets enter_phone, and any length other than exactly 11 characters gets
     * invalid_phone, e.g. "0912" has length 4. Only a number of exactly 11 characters returns
     * true.
     */
    private boolean validatePhone() {
        boolean validate = false;
        String phone = cellInput.getText().toString();

        if (cellInput.getError() == null) {
            if (TextUtils.isEmpty(phone)) {
                cellInput.setError(getString(AppResources.StringRes.enter_phone));
            } else if (phone.length() != 11) {
                cellInput.setError(getString(AppResources.StringRes.invalid_phone));
            } else {
                validate = true;
            }
        }
        return validate;
    }

    public void submitPhone() {
        // The dialog is shown before the task starts, so onSuccess and onError can reach it by its
        // tag.
        LoadingDialog.show(getFragmentManager(), new DefaultLoadingDialog(), "LoadingRegister");
        LoginTask loginTask = new LoginTask(this);
        // Storing the task as listener lets BaseFragment.onDestroy cancel an unfinished request.
        setListener(loginTask);
        loginTask.execute(new RegisterRequest(cellInput.getText().toString(), getString(AppResources.StringRes.password)));
    }


    private void confirmPhone() {
        LoadingDialog.show(getFragmentManager(), new DefaultLoadingDialog(), "ConfirmRegister");
        LoadingDialog.MessageData dialogModel = new LoadingDialog.MessageData(getString(AppResources.StringRes.text5) + "\n" + cellInput.getText().toString(),
                getString(AppResources.StringRes.accept), getString( AppResources.StringRes.edit_num));
        // Runs the pending show transaction now, so the dialog fragment is added before its
        // message event is posted.
        getFragmentManager().executePendingTransactions();
        LoadingDialog.DialogEvent.postMessage("ConfirmRegister", dialogModel);
    }

    public void onEvent(LoadingDialog.DialogEvent event) {
        if (event.matchesTag("ConfirmRegister")) {
            switch (event.getType()) {
                case ON_CLICK_POS:
                    // Accepting starts registration under the LoadingRegister dialog, then closes
                    // the confirmation dialog.
                    submitPhone();
                    LoadingDialog.DialogEvent.postDismiss("ConfirmRegister");
                    break;
                // The edit button only closes the dialog, leaving the number in the field to be
                // changed.
                case ON_CLICK_NEG:
                    LoadingDialog.DialogEvent.postDismiss("ConfirmRegister");
                    break;
                default:
                    break;
            }
        }
        if (event.matchesTag("LoadingRegister")) {
            switch (event.getType()) {
                // A positive click in LoadingRegister comes from the accept button that onError
                // puts on the error message.
                case ON_CLICK_POS:
                    LoadingDialog.DialogEvent.postDismiss("LoadingRegister");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSuccess() {
        LoadingDialog.DialogEvent.postDismiss("LoadingRegister");
        // Opens ConfirmFragment with the number as typed, under an empty tag.
        navigateTo(ConfirmFragment.newInstance(cellInput.getText().toString()), "");
    }

    @Override
    public void onError(VolleyError error) {
        LoadingDialog.DialogEvent.postMessage("LoadingRegister",
                new LoadingDialog.MessageData(ErrorMessages.getErrorMessage(error),
                        getString( AppResources.StringRes.accept)));
    }
}
