/*
 * Loads operator data into packages while a loading dialog tagged "LoadingData" is on screen. It
 * follows the same sequence as BasePackageFragment's loader under its own tags: register with the
 * event bus in onCreate, start the request, then either keep the data or show a failure dialog.
 * Retry on that dialog reloads, and cancel pops the back stack. It declares no view or selection
 * logic of its own.
 */
package ir.quavilin.sesoot.fragment.packages;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;

import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.g.response.OperatorData;
import ir.quavilin.sesoot.request.ServiceTask;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.smartloading.dialog.DefaultLoadingDialog;
import ir.quavilin.smartloading.dialog.LoadingDialog;

public class PackageDataFragment extends BaseFragment implements ServiceTask.ServiceCallback {
    /**
     * Null until a load succeeds while the fragment is still attached.
     */
    protected OperatorData packages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the load so failure-dialog clicks can reach onEvent.
        EventBus.getDefault().register(this);
        loadPackages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadPackages() {
        LoadingDialog.show(getFragmentManager(), new DefaultLoadingDialog(),
                "LoadingData");
        // The dialog is shown first and then told to start loading under the same tag.
        LoadingDialog.DialogEvent.postStartLoading("LoadingData");
        ServiceTask task = new ServiceTask(this);
        setListener(task);
        task.execute(null);
    }

    @Override
    public void onDataLoaded(OperatorData data) {
        // Results arriving after the fragment has been removed are ignored.
        if (isAdded() && !isDetached()) {
            LoadingDialog.DialogEvent.postDismiss("LoadingData");
            packages = data;
        }
    }

    @Override
    public void onLoadError(VolleyError error) {
        if (isAdded() && !isDetached()) {
            LoadingDialog.DialogEvent.postDismiss("LoadingData");
            showLoadError(error);
        }
    }

    private void showLoadError(VolleyError error) {
        LoadingDialog.show(getFragmentManager(), new DefaultLoadingDialog(), "LoadingDataFailed");
        LoadingDialog.MessageData dialogData = new LoadingDialog.MessageData(ir.quavilin.sesoot.request2.ErrorMessages.getErrorMessage(error),
                getString(StringRes.retry),
                getString(StringRes.cancell));
        // Runs the pending show so the dialog exists before its message event is posted.
        getFragmentManager().executePendingTransactions();
        LoadingDialog.DialogEvent.postMessage("LoadingDataFailed", dialogData);
    }

    /**
     * Retry dismisses the dialog and reloads, cancel dismisses it and leaves the screen through
     * the back stack, and events for other tags are ignored.
     */
    public void onEvent(LoadingDialog.DialogEvent event) {
        if (event.matchesTag("LoadingDataFailed")) {
            switch (event.getType()) {
                case ON_CLICK_POS:
                    LoadingDialog.DialogEvent.postDismiss("LoadingDataFailed");
                    loadPackages();
                    break;
                case ON_CLICK_NEG:
                    LoadingDialog.DialogEvent.postDismiss("LoadingDataFailed");
                    getFragmentManager().popBackStack();
                    break;
            }
        }
    }


}
