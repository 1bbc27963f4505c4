/*
 * Loads, shows, checks and saves the user's profile. onViewCreated binds the fields and fills the
 * month and state spinners, then loadProfile fetches the user and fillProfile copies it into the
 * form, falling back to the stored User.getInstance() on failure. The save button runs
 * validateInput, and if it passes, saveProfile sends a ProfileUpdateTask. That task's callbacks on
 * this fragment close the loading dialog and show a one-button ConfirmProfile message, which
 * onEvent closes.
 */
package ir.quavilin.sesoot.fragment.drawer;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import ir.quavilin.sesoot.adapter.DropdownAdapter;
import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.request2.ErrorMessages;
import ir.quavilin.sesoot.model.State;
import ir.quavilin.sesoot.model.User;
import ir.quavilin.sesoot.request.ProfileFetchTask;
import ir.quavilin.sesoot.request.ProfileFetchTask.ProfileFetchCallback;
import ir.quavilin.sesoot.request.ProfileUpdateTask;
import ir.quavilin.sesoot.request.ProfileUpdateTask.ProfileUpdateCallback;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.LayoutRes;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.sesoot.view.BirthDateLinearLayout;
import ir.quavilin.sesoot.view.SpinnerTextView;
import ir.quavilin.smartloading.dialog.DefaultLoadingDialog;
import ir.quavilin.smartloading.dialog.LoadingDialog;
import ir.quavilin.smartloading.dialog.LoadingDialog.DialogEvent;

public class ProfileFragment extends BaseFragment implements
        ProfileUpdateCallback {

    SpinnerTextView stateSpinner;

    Button saveButton;

    BirthDateLinearLayout birthDateLayout;

    EditText nameEdit;

    EditText familyEdit;

    TextView cellText;

    EditText emailEdit;

    EditText dayEdit;

    EditText yearEdit;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered so onEvent gets the ConfirmProfile button click; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameEdit = (EditText) view.findViewById(IdRes.et_name);
        familyEdit = (EditText) view.findViewById(IdRes.et_family);
        emailEdit = (EditText) view.findViewById(IdRes.et_email);
        cellText = (TextView) view.findViewById(IdRes.tv_cell);
        stateSpinner = (SpinnerTextView) view.findViewById(IdRes.spinner);
        dayEdit = (EditText) view.findViewById(IdRes.et_day);
        yearEdit = (EditText) view.findViewById(IdRes.et_year);
        saveButton = (Button) view.findViewById(IdRes.b_save);
        birthDateLayout = (BirthDateLinearLayout) view
                .findViewById(IdRes.v_birth_date);

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    saveProfile();
                }

            }
        });

        // Months and states must be set up before loadProfile, because fillProfile selects
        // positions in both spinners.
        birthDateLayout.setupMonths();

        setupSpinner();

        loadProfile();
    }

    private void loadProfile() {
        LoadingDialog.show(getFragmentManager(), new DefaultLoadingDialog(), "LoadingProfileInfo");
        DialogEvent.postStartLoading("LoadingProfileInfo");

        ProfileFetchTask fetchTask = new ProfileFetchTask(new ProfileFetchCallback() {

            @Override
            public void onResponse(User user) {
                DialogEvent.postDismiss("LoadingProfileInfo");
                fillProfile(user);
            }

            @Override
            public void onFailure(VolleyError error) {
                // A failed fetch still fills the form from the locally held user.
                DialogEvent.postDismiss("LoadingProfileInfo");
                fillProfile(User.getInstance());
            }
        });
        setListener(fetchTask);
        fetchTask.execute(null);
    }

    private void fillProfile(User user) {
        // The cell number always comes from User.getInstance(), whatever user was passed.
        cellText.setText(User.getInstance().getCellNumber());
        // Fields other than the cell number are filled only when the user has an email, so an
        // empty mail leaves them blank.
        if (!TextUtils.isEmpty(user.getMail())) {
            nameEdit.setText(user.getFirstName());
            familyEdit.setText(user.getLastName());
            emailEdit.setText(user.getMail());
            // birth date is stored as year/month/day
            String dateArray[] = user.getBirthDate().split("/");
            // The month spinner counts from zero, so a stored month of 3 selects position 2.
            dayEdit.setText(dateArray[2]);
            yearEdit.setText(dateArray[0]);
            birthDateLayout.getSpinnerView().setSelection(
                    Integer.parseInt(dateArray[1]) - 1);
            // The spinner lists the states in order, so the position is that of the state's id.
            for (int i = 0; i < State.getInstance().getStates().size(); i++)
                if (State.getInstance().getStates().get(i).getId() == user.getStateId())
                    stateSpinner.setSelection(i);
        }
    }

    private void saveProfile() {
        // Shown by tag only; onProfileSaved and onSaveError both dismiss it before showing
        // ConfirmProfile.
        LoadingDialog.show(getFragmentManager(), new DefaultLoadingDialog(), "LoadingProfile");

        // Turns the zero-based position back into a month number with no zero padding: year field
        // Y, position 0 and day 5 give Y/1/5.
        int month = birthDateLayout.getSpinnerView().getSelectedItemPosition() + 1;
        String dateString = yearEdit.getText().toString() + "/" + month + "/"
                + dayEdit.getText().toString();

        ProfileUpdateTask updateTask = new ProfileUpdateTask(this);
        setListener(updateTask);
        // The state id is read from getStates() at the spinner position, while setupSpinner fills
        // the spinner from getNames(), so the two lists must keep the same order.
        updateTask.execute(new User(nameEdit.getText().toString(), familyEdit
                .getText().toString(), emailEdit.getText().toString(),
                dateString,
                State.getInstance().getStates().get(
                        stateSpinner.getSelectedItemPosition()).getId()));
    }

    /**
     * Shows a one-button message.
     */
    private void showMessage(String text) {
        LoadingDialog.show(getFragmentManager(), new DefaultLoadingDialog(), "ConfirmProfile");
        LoadingDialog.MessageData message = new LoadingDialog.MessageData(text, getString(StringRes.accept));
        // Runs the show transaction at once, so the dialog exists before its message is posted.
        getFragmentManager().executePendingTransactions();
        DialogEvent.postMessage("ConfirmProfile", message);
    }

    /**
     * The spinner shows State names in list order, and fillProfile and saveProfile both use that
     * order as positions.
     */
    private void setupSpinner() {
        DropdownAdapter adapter = new DropdownAdapter(getActivity(), IdRes.tv_spinner,
                LayoutRes.item_dropdown, State.getInstance().getNames());
        stateSpinner.setAdapter(adapter);
    }

    @Override
    public void onProfileSaved(User response) {
        DialogEvent.postDismiss("LoadingProfile");
        // Calls save() on the user returned by the update before confirming.
        response.save();
        showMessage(getString(StringRes.text8));
    }

    @Override
    public void onSaveError(VolleyError error) {
        DialogEvent.postDismiss("LoadingProfile");
        // Errors reuse the ConfirmProfile dialog, with text from ErrorMessages.
        showMessage(ErrorMessages.getErrorMessage(error));
    }

    public void onEvent(DialogEvent event) {
        if (event.matchesTag("ConfirmProfile"))
        {
            switch (event.getType()) {
                case ON_CLICK_POS:
                    DialogEvent.postDismiss("ConfirmProfile");
                    break;
                default:
                    break;
            }
        }
    }

    private boolean validateInput() {
        // Refuses to save while name, family or email still shows an error from an earlier check.
        if (nameEdit.getError() == null && familyEdit.getError() == null
                && emailEdit.getError() == null) {
            // Checks run in order and stop at the first failure, so each click flags at most one
            // field.
            if (nameEdit.getText().length() == 0) {
                nameEdit.setError(getString(StringRes.invalid_name));
                return false;
            } else if (familyEdit.getText().length() == 0) {
                familyEdit.setError(getString(StringRes.invalid_family));
                return false;
            } else if (emailEdit.getText().length() == 0
                    || !Patterns.EMAIL_ADDRESS
                            .matcher(emailEdit.getText().toString()).matches()) {
                emailEdit.setError(getString(StringRes.invalid_mail));
                return false;
            } else if (dayEdit.getText().length() == 0
                    || Integer.parseInt(dayEdit.getText().toString()) > 31
                    || Integer.parseInt(dayEdit.getText().toString()) == 0) {
                // The day must be 1 to 31 whatever month is chosen; 0 and 32 both fail.
                dayEdit.setError(getString(StringRes.invalid_day));
                return false;
            } else if (yearEdit.getText().length() < 4) {
                // The year only needs at least four characters; its value is not checked.
                yearEdit.setError(getString(StringRes.invalid_year));
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void pushTitle(String title) {
        // Ignores the passed title and always pushes the profile string.
        super.pushTitle(getString(StringRes.profile));
    }
}
