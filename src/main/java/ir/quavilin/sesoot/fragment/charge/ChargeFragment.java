/*
 * Sells mobile top-up charge for the operator recognised from the typed or picked phone number.
 * onCreate registers the fragment on the EventBus, and onViewCreated wires the views and calls
 * loadCharge, which shows a loading dialog tagged LoadingGetCharge and runs a ServiceTask with
 * this fragment as its callback. onDataLoaded stores the catalog and fills the plan spinner.
 * onLoadError shows a failure dialog, and onEvent handles its buttons: retry calls loadCharge
 * again, cancel finishes the activity. When the operator changes, the plan labels are swapped, and
 * for MTN and Rightel a normal/amazing toggle appears whose choice is stored as the continue
 * button's tag.
 */
package ir.quavilin.sesoot.fragment.charge;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;

import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.callback.LoginCallback;
import ir.quavilin.sesoot.adapter.DropdownAdapter;
import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.fragment.payment.ChargePaymentFragments;
import ir.quavilin.sesoot.g.payment.ProductPayment;
import ir.quavilin.sesoot.g.response.OperatorData;
import ir.quavilin.sesoot.g.response.TariffItem;
import ir.quavilin.sesoot.request.ServiceTask;
import ir.quavilin.sesoot.request2.ErrorMessages;
import ir.quavilin.sesoot.util.ContactPhoneReader;
import ir.quavilin.sesoot.util.Operator;
import ir.quavilin.sesoot.view.CellNumberLinearLayout;
import ir.quavilin.sesoot.view.PhoneEditText;
import ir.quavilin.sesoot.view.SpinnerTextView;
import ir.quavilin.smartloading.dialog.DefaultLoadingDialog;
import ir.quavilin.smartloading.dialog.LoadingDialog;
import ir.quavilin.util.view.ViewUtils;

public class ChargeFragment extends BaseFragment implements ServiceTask.ServiceCallback, LoginCallback {

    private Button normalChargeButton;
    private Button amazingChargeButton;
    private SpinnerTextView planSpinner;
    private Button continueButton;
    private PhoneEditText phoneInput;
    private LinearLayout chargeLayout;
    /**
     * Stays null until onDataLoaded runs; selectedPlan and onOperatorChanged do nothing while it is
     * null.
     */
    private OperatorData catalog;

    public static ChargeFragment newInstance() {
        return new ChargeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_charge, container, false);
    }

    private void loadCharge() {
        // The same tag is used to show the dialog, to post its start event and, later, to dismiss
        // it in onDataLoaded or onLoadError.
        LoadingDialog.show(getFragmentManager(),new DefaultLoadingDialog(), "LoadingGetCharge");
        LoadingDialog.DialogEvent.postStartLoading("LoadingGetCharge");
        ServiceTask task = new ServiceTask(this);
        setListener(task);
        task.execute(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        normalChargeButton = (Button) view.findViewById(AppResources.IdRes.b_normal_charge);
        amazingChargeButton = (Button) view.findViewById(AppResources.IdRes.b_amazing_charge);
        continueButton = (Button) view.findViewById(AppResources.IdRes.b_continue);
        phoneInput = (PhoneEditText) view.findViewById(AppResources.IdRes.et_cell_number);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = phoneInput.getNumber();
                Operator operator = phoneInput.getOperator();

                // A number that does not resolve to both a number and an operator stops here with
                // an error.
                if(phoneNumber == null || operator == null) {
                    phoneInput.setError(getString(AppResources.StringRes.invalid_phone));
                    return;
                } else if (phoneNumber.startsWith("0912")) {
                    phoneInput.setError(getString(AppResources.StringRes.invalid_mci_phone));
                    return;
                }

                // This is null until the catalog has loaded, so clicks before then do nothing.
                TariffItem selectedPlan = selectedPlan(operator);
                if (selectedPlan != null) {
                    Object tag = continueButton.getTag();
                    // The tag holds the Boolean set by the toggle; a missing or non-Boolean tag
                    // counts as a normal charge.
                    boolean isAmazing = tag != null && tag instanceof Boolean ? (boolean) tag : false;
                    // The payment carries the field's raw text, while the checks above used
                    // getNumber.
                    ProductPayment payment = new ProductPayment(selectedPlan.getPrice(), phoneInput.getText().toString(), "0", operator.getType(isAmazing), selectedPlan);
                    navigateTo(ChargePaymentFragments.newInstance(payment), "");
                }
            }
        });

        //setup cell number layout
        CellNumberLinearLayout cellLayout = (CellNumberLinearLayout) view.findViewById(AppResources.IdRes.vg_phone);
        // This fragment is the listener, so onOperatorChanged runs whenever the typed number resolves
        // to an operator.
        cellLayout.setOnOperatorChangeListener(this);

        //setup contact view
        cellLayout.getViewContactsIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                // Request code 0 is the case handled in onActivityResult.
                ChargeFragment.this.startActivityForResult(intent, 0);
            }
        });

        planSpinner = (SpinnerTextView) view.findViewById(AppResources.IdRes.spinner);
        loadCharge();
        chargeLayout = (LinearLayout) view.findViewById(AppResources.IdRes.ll_charge);

    }

    /**
     * The spinner position indexes catalog.getCharges(operator), so the spinner must be showing
     * that operator's list, which onOperatorChanged sets. The result is null while catalog is
     * null.
     */
    private TariffItem selectedPlan(Operator operator) {
        TariffItem selectedPlan = null;
        if (catalog != null) {
            int selectedPosition = planSpinner.getSelectedItemPosition();
            selectedPlan = catalog.getCharges(operator).get(selectedPosition);
        }
        return selectedPlan;
    }

    /**
     * The first list shown is always the MCI labels; onOperatorChanged swaps in the operator's own
     * labels once a number is recognised, or once the catalog comes for a number typed before.
     */
    private void setupPlanSpinner() {
        // catalog is read without a null check; this only runs from onDataLoaded, right after
        // catalog is assigned.
        DropdownAdapter planAdapter = new DropdownAdapter(getActivity(), AppResources.IdRes.tv_spinner, AppResources.LayoutRes.item_dropdown, TariffItem.extractLabels(catalog.getChargeMci()));
        planSpinner.setAdapter(planAdapter);
    }

    @Override
    public void onOperatorChanged(Operator operator) {
        // Nothing changes until both a recognised operator and the catalog exist; onDataLoaded
        // calls this again once the catalog arrives.
        if (operator == null || catalog == null)
            return;

        // MTN and Rightel get the toggle with their own styles and a tag reset to normal, while
        // every other operator hides the toggle layout.
        if (operator == Operator.MTN)
            showMtnPlans();
        else if (operator == Operator.RIGHTEL)
            showRightelPlans();
        else
            chargeLayout.setVisibility(View.GONE);

        // The spinner now lists this operator's labels, and selectedPlan reads its positions from
        // the matching getCharges list.
        DropdownAdapter planAdapter = new DropdownAdapter(getActivity(), AppResources.IdRes.tv_spinner, AppResources.LayoutRes.item_dropdown, catalog.getChargeLabels(operator));
        planSpinner.setAdapter(planAdapter);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            // result of the contact picker
            case (0):
                // Only a successful pick is used; a cancelled picker leaves the current number in
                // place.
                if (resultCode == getActivity().RESULT_OK) {
                    // The phone read from the returned contact is set on the cell layout, whose
                    // operator listener then calls onOperatorChanged.
                    ContactPhoneReader phoneReader = new ContactPhoneReader(getActivity(),data);
                    ((CellNumberLinearLayout)getView().findViewById(AppResources.IdRes.vg_phone)).setPhoneNumber(phoneReader.getPhone());
                }
                break;
        }
    }

    private void showMtnPlans() {
        // Showing the plans resets the choice to a normal charge, matching the active style that
        // setupToggle applies.
        continueButton.setTag(false);
        chargeLayout.setVisibility(View.VISIBLE);
        normalChargeButton.setText(AppResources.StringRes.normal_charge);
        amazingChargeButton.setText(AppResources.StringRes.irancell_amazing_charge);
        setIrancellStyles();
    }

    private void showRightelPlans() {
        continueButton.setTag(false);
        chargeLayout.setVisibility(View.VISIBLE);
        normalChargeButton.setText(AppResources.StringRes.normal_charge);
        amazingChargeButton.setText(AppResources.StringRes.rightel_amazing_charge);
        setRightelStyles();
    }


    private void setRightelStyles() {
        setupToggle(AppResources.DrawableRes.rightel_left_deactive, AppResources.DrawableRes.rightel_right_deactive, AppResources.DrawableRes.rightel_left_active, AppResources.DrawableRes.rightel_right_active);
    }

    private void setIrancellStyles() {
        setupToggle(AppResources.DrawableRes.irancell_left_deactive, AppResources.DrawableRes.irancell_right_deactive, AppResources.DrawableRes.irancell_left_active, AppResources.DrawableRes.irancell_right_active);
    }

    /**
     * The normal button uses the right-side drawables and the amazing button the left-side ones.
     * Normal starts active by background only, since text colours change only in the click
     * handlers. Each call replaces the listeners set for the previous operator.
     */
    private void setupToggle(final int leftDeactive, final int rightDeactive, final int leftActive, final int rightActive) {
        ViewUtils.setBackground(normalChargeButton,getResources().getDrawable(rightActive));
        ViewUtils.setBackground(amazingChargeButton ,getResources().getDrawable(leftDeactive));

        normalChargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueButton.setTag(false);
                ViewUtils.setBackground(normalChargeButton,getResources().getDrawable(rightActive));
                ViewUtils.setBackground(amazingChargeButton ,getResources().getDrawable(leftDeactive));
                normalChargeButton.setTextColor(getResources().getColor(AppResources.ColorRes.active_textColor));
                amazingChargeButton.setTextColor(getResources().getColor(AppResources.ColorRes.deactive_textColor));
            }
        });

        amazingChargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueButton.setTag(true);
                ViewUtils.setBackground(amazingChargeButton,getResources().getDrawable(leftActive));
                ViewUtils.setBackground(normalChargeButton ,getResources().getDrawable(rightDeactive));
                amazingChargeButton.setTextColor(getResources().getColor(AppResources.ColorRes.active_textColor));
                normalChargeButton.setTextColor(getResources().getColor(AppResources.ColorRes.deactive_textColor));
            }
        });
    }

    @Override
    public void pushTitle(String title) {
        super.pushTitle(getString(AppResources.StringRes.charge));
    }

    @Override
    public void unregisterFromBus() {
        // This unregisters the fragment from the EventBus registration made in onCreate.
        super.unregisterFromBus();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDataLoaded(OperatorData operatorData) {
        // Results that arrive after the fragment has left its activity are dropped, because the
        // steps below use getActivity, getString and the fragment manager.
        if (!isAdded() || isDetached()) {
            return;
        }

        LoadingDialog.DialogEvent.postDismiss("LoadingGetCharge");
        catalog = operatorData;
        setupPlanSpinner();
        // A number typed while loading gets its operator's labels now.
        onOperatorChanged(phoneInput.getOperator());
    }

    @Override
    public void onLoadError(VolleyError e) {
        if (!isAdded() || isDetached()) {
            return;
        }
        LoadingDialog.DialogEvent.postDismiss("LoadingGetCharge");
        showChargeError(e);
    }

    private void showChargeError(VolleyError e) {
        DefaultLoadingDialog dialog = new DefaultLoadingDialog();
        LoadingDialog.show(getFragmentManager(), dialog, "LoadingGetChargeFailed");
        // The failure dialog gets its own tag, so its button events never match the loading
        // dialog's tag.
        LoadingDialog.MessageData message = new LoadingDialog.MessageData(ErrorMessages.getErrorMessage(e), getString(AppResources.StringRes.retry), getString(AppResources.StringRes.cancell));
        // Pending transactions run first, so the dialog shown above is added before its message
        // event is posted.
        getFragmentManager().executePendingTransactions();
        LoadingDialog.DialogEvent.postMessage("LoadingGetChargeFailed", message);

    }

    /**
     * EventBus delivers every DialogEvent here, but only events tagged for the failure dialog are
     * handled, and only their positive and negative clicks.
     */
    public void onEvent(LoadingDialog.DialogEvent event) {

        if (event.matchesTag("LoadingGetChargeFailed")) {
            switch (event.getType()) {
                case ON_CLICK_POS:
                    LoadingDialog.DialogEvent.postDismiss("LoadingGetChargeFailed");
                    // The failure dialog is dismissed before a new load opens its own loading
                    // dialog.
                    loadCharge();
                    break;
                case ON_CLICK_NEG:
                    getActivity().finish();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate pairs with the unregister call in unregisterFromBus, and lets
        // onEvent receive dialog button clicks.
        EventBus.getDefault().register(this);
    }
}
