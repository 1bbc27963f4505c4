package ir.quavilin.sesoot.fragment.packages;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.a.a.u;

import ir.quavilin.sesoot.adapter.DropdownAdapter;
import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.fragment.payment.PaymentFragment;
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
import ir.quavilin.smartloading.dialog.DialogConfig;
import ir.quavilin.smartloading.dialog.LoadingDialog;

import java.util.List;

/**
 * Shared base for the package screens: loads operator data once per creation, then lets a subclass
 * map its spinner selection to a tariff and a service type.
 */
public abstract class BasePackageFragment extends BaseFragment implements ServiceTask.ServiceCallback {
    protected OperatorData packages;
    private PhoneEditText cellNumberInput;
    protected TextView description;

    @Override
    public void v() {
        super.v();
        // Unregister from the event bus on teardown so a destroyed fragment stops receiving dialog
        // events.
        a.a.a.c_2.a().b(this);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Register before loading so the retry/cancel events from the failure dialog can reach
        // onEvent.
        a.a.a.c_2.a().a(this);
        loadPackages();
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        description = (TextView) view.findViewById(IdRes.tv_description);
        cellNumberInput = (PhoneEditText) view.findViewById(IdRes.et_cell_number);
        Button continueButton = (Button) view.findViewById(IdRes.b_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null while packages has not loaded yet, so the button does nothing until data
                // arrives.
                TariffItem tariffItem = getSelectedPackage();
                if (tariffItem == null)
                    return;
                String phoneNumber = cellNumberInput.getNumber();
                Operator operator = Operator.getOperator(phoneNumber);
                // A null number means the input did not parse; this check runs before the operator
                // check, so it takes precedence.
                if (phoneNumber == null) {
                    cellNumberInput.setError(a(StringRes.invalid_phone));
                } else if (operator != Operator.MTN) {
                    cellNumberInput.setError(a(StringRes.only_mtn_supported));
                } else {
                    ServicePayment payment = new ServicePayment(tariffItem.getPrice(), phoneNumber,
                            tariffItem.getThirdParty(),
                            getPackageType(), tariffItem);
                    navigateTo(PaymentFragment.newInstance(payment), "");
                }

            }
        });
    }

    protected void populateSpinner(Spinner spinner, List<String> items) {
        DropdownAdapter adapter = new DropdownAdapter(j(),
                IdRes.tv_spinner, LayoutRes.item_dropdown, items);
        spinner.setAdapter(adapter);
    }

    /**
     * The same tag is used to start and dismiss, so the dialog shown here is the one closed by the
     * callbacks.
     */
    private void loadPackages() {
        LoadingDialog.attach(m(),
                new DialogConfig(), "LoadingDataLte");
        LoadingDialog.Event.startLoading("LoadingDataLte");
        ServiceTask task = new ServiceTask(this);
        addRequest(task);
        task.execute(null);
    }

    @Override
    public void onDataLoaded(OperatorData data) {
        // Callbacks can arrive after the fragment is gone; the guard skips the UI work and leaves
        // packages unset in that case.
        if (o() && !p()) {
            LoadingDialog.Event.dismiss("LoadingDataLte");
            packages = data;
        }
    }

    @Override
    public void onLoadError(u error) {
        if (o() && !p()) {
            LoadingDialog.Event.dismiss("LoadingDataLte");
            showLoadError(error);
        }
    }

    private void showLoadError(u error) {
        LoadingDialog.attach(m(),
                new DialogConfig(), "LoadingDataLteFailed");
        LoadingDialog.Message dialogData = new LoadingDialog.Message(ErrorMessages.getErrorMessage(error),
                a(StringRes.retry),
                a(StringRes.cancell));
        // Called before the message is shown; both dialogs rely on it.
        m().b();
        LoadingDialog.Event.showMessage("LoadingDataLteFailed", dialogData);
    }

    /**
     * Event bus entry point; only events tagged with this fragment's failure dialog are handled.
     */
    public void onEvent(LoadingDialog.Event event) {
        if (event.hasTag("LoadingDataLteFailed")) {
            switch (event.getAction()) {
                case ON_CLICK_POS:
                    LoadingDialog.Event.dismiss("LoadingDataLteFailed");
                    // Retry reattaches the loading dialog and starts a new request.
                    loadPackages();
                    break;
                case ON_CLICK_NEG:
                    LoadingDialog.Event.dismiss("LoadingDataLteFailed");
                    // Cancel dismisses the failure dialog and calls m().c() rather than staying on
                    // an empty screen.
                    m().c();
                    break;
            }
        }
    }

    protected abstract TariffItem getSelectedPackage();

    protected abstract ServiceType getPackageType();
}
