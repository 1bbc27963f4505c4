/*
 * Drives the shared flow for screens that sell a data package. On creation it registers with the
 * event bus and starts a service request, showing a loading dialog tagged "LoadingDataLte" until a
 * callback arrives. A successful load stores the operator data in packages for subclasses to read.
 * A failure swaps in a second dialog with retry and cancel buttons, whose clicks come back through
 * the bus to onEvent. The continue button asks the subclass for the selected tariff, checks the
 * entered number, and opens the payment screen; subclasses supply the layout, the selection and
 * the service type.
 */
package ir.quavilin.sesoot.fragment.packages;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;

import ir.quavilin.sesoot.adapter.DropdownAdapter;
import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.fragment.payment.InternetPaymentFragment;
import ir.quavilin.sesoot.model.ServiceType;
import ir.quavilin.sesoot.g.payment.ServicePayment;
import ir.quavilin.sesoot.g.response.OperatorData;
import ir.quavilin.sesoot.g.response.TariffItem;
import ir.quavilin.sesoot.request.ServiceTask;
import ir.quavilin.sesoot.request2.ErrorMessages;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.LayoutRes;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.sesoot.util.Operator;
import ir.quavilin.sesoot.view.PhoneEditText;
import ir.quavilin.smartloading.dialog.DefaultLoadingDialog;
import ir.quavilin.smartloading.dialog.LoadingDialog;

import java.util.List;

public abstract class BasePackageFragment extends BaseFragment implements ServiceTask.ServiceCallback {
    /**
     * Operator data from the last successful load; it stays null until onDataLoaded runs while the
     * fragment is attached, so subclasses test it before reading tariffs.
     */
    protected OperatorData packages;
    private PhoneEditText cellNumberInput;
    protected TextView description;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus stops delivering dialog events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before loading starts so that button events from the failure dialog can reach
        // onEvent.
        EventBus.getDefault().register(this);
        loadPackages();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses write the chosen tariff's description and price into this view.
        description = (TextView) view.findViewById(IdRes.tv_description);
        cellNumberInput = (PhoneEditText) view.findViewById(IdRes.et_cell_number);
        Button continueButton = (Button) view.findViewById(IdRes.b_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null selection, as before the data has loaded, makes the click do nothing.
                TariffItem tariffItem = getSelectedPackage();
                if (tariffItem == null)
                    return;
                String phoneNumber = cellNumberInput.getNumber();
                Operator operator = Operator.getOperator(phoneNumber);
                // Checks run in order: a null number gets the invalid-phone error, a number whose
                // operator is not MTN gets the MTN-only error, and only an MTN number goes on to
                // payment.
                if (phoneNumber == null) {
                    cellNumberInput.setError(getString(StringRes.invalid_phone));
                } else if (operator != Operator.MTN) {
                    cellNumberInput.setError(getString(StringRes.only_mtn_supported));
                } else {
                    // Price and third party come from the tariff, while the subclass's service
                    // type marks the payment as a GPRS or LTE package.
                    ServicePayment payment = new ServicePayment(tariffItem.getPrice(), phoneNumber,
                            tariffItem.getThirdParty(),
                            getPackageType(), tariffItem);
                    navigateTo(InternetPaymentFragment.newInstance(payment), "");
                }

            }
        });
    }

    /**
     * Sets a new dropdown adapter over items, so each call replaces whatever list the spinner
     * showed before.
     */
    protected void populateSpinner(Spinner spinner, List<String> items) {
        DropdownAdapter adapter = new DropdownAdapter(getActivity(),
                IdRes.tv_spinner, LayoutRes.item_dropdown, items);
        spinner.setAdapter(adapter);
    }

    /**
     * Called from onCreate and again on retry; each call shows a fresh loading dialog under the
     * same tag and starts a new ServiceTask that reports back to onDataLoaded or onLoadError.
     */
    private void loadPackages() {
        LoadingDialog.show(getFragmentManager(),
                new DefaultLoadingDialog(), "LoadingDataLte");
        LoadingDialog.DialogEvent.postStartLoading("LoadingDataLte");
        ServiceTask task = new ServiceTask(this);
        setListener(task);
        task.execute(null);
    }

    @Override
    public void onDataLoaded(OperatorData data) {
        // Results that arrive after the fragment has been removed are ignored, so packages is left
        // as it was.
        if (isAdded() && !isDetached()) {
            LoadingDialog.DialogEvent.postDismiss("LoadingDataLte");
            packages = data;
        }
    }

    @Override
    public void onLoadError(VolleyError error) {
        if (isAdded() && !isDetached()) {
            LoadingDialog.DialogEvent.postDismiss("LoadingDataLte");
            showLoadError(error);
        }
    }

    /**
     * Uses a separate tag from the loading dialog so that retry and cancel clicks can be
     * recognised in onEvent.
     */
    private void showLoadError(VolleyError error) {
        LoadingDialog.show(getFragmentManager(),
                new DefaultLoadingDialog(), "LoadingDataLteFailed");
        LoadingDialog.MessageData dialogData = new LoadingDialog.MessageData(ErrorMessages.getErrorMessage(error),
                getString(StringRes.retry),
                getString(StringRes.cancell));
        // Runs the pending show transaction first so the dialog exists by the time the message
        // event is posted to its tag.
        getFragmentManager().executePendingTransactions();
        LoadingDialog.DialogEvent.postMessage("LoadingDataLteFailed", dialogData);
    }

    /**
     * Called by the event bus for dialog events; events for any other tag are ignored.
     */
    public void onEvent(LoadingDialog.DialogEvent event) {
        if (event.matchesTag("LoadingDataLteFailed")) {
            switch (event.getType()) {
                case ON_CLICK_POS:
                    // Retry closes the failure dialog and repeats the whole load, including a new
                    // loading dialog.
                    LoadingDialog.DialogEvent.postDismiss("LoadingDataLteFailed");
                    loadPackages();
                    break;
                case ON_CLICK_NEG:
                    LoadingDialog.DialogEvent.postDismiss("LoadingDataLteFailed");
                    // Cancel dismisses the failure dialog and pops the back stack rather than
                    // staying on an empty screen.
                    getFragmentManager().popBackStack();
                    break;
            }
        }
    }

    /**
     * Returns the tariff chosen in the subclass's spinners, or null when nothing can be paid for
     * yet.
     */
    protected abstract TariffItem getSelectedPackage();

    /**
     * Tells the payment which kind of package is being bought.
     */
    protected abstract ServiceType getPackageType();
}
