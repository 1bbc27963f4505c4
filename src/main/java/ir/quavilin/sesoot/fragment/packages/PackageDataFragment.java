package ir.quavilin.sesoot.fragment.packages;

import android.os.Bundle;

import com.a.a.u;

import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.g.response.OperatorData;
import ir.quavilin.sesoot.request.ServiceTask;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.smartloading.dialog.DialogConfig;
import ir.quavilin.smartloading.dialog.LoadingDialog;

/**
 * Loads operator data with a retry/cancel dialog like BasePackageFragment, but uses its own dialog
 * tags, so the two never answer each other's events.
 */
public class PackageDataFragment extends BaseFragment implements ServiceTask.ServiceCallback {
    protected OperatorData packages;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        a.a.a.c_2.a().a(this);
        loadPackages();
    }

    @Override
    public void v() {
        super.v();
        // Unregister on teardown so the bus stops delivering dialog events here.
        a.a.a.c_2.a().b(this);
    }

    private void loadPackages() {
        LoadingDialog.attach(m(), new DialogConfig(),
                "LoadingData");
        LoadingDialog.Event.startLoading("LoadingData");
        ServiceTask task = new ServiceTask(this);
        addRequest(task);
        task.execute(null);
    }

    @Override
    public void onDataLoaded(OperatorData data) {
        // Late callbacks after detach are ignored, so packages stays null in that case.
        if (o() && !p()) {
            LoadingDialog.Event.dismiss("LoadingData");
            packages = data;
        }
    }

    @Override
    public void onLoadError(u error) {
        if (o() && !p()) {
            LoadingDialog.Event.dismiss("LoadingData");
            showLoadError(error);
        }
    }

    private void showLoadError(u error) {
        LoadingDialog.attach(m(), new DialogConfig(), "LoadingDataFailed");
        LoadingDialog.Message dialogData = new LoadingDialog.Message(ir.quavilin.sesoot.request2.ErrorMessages.getErrorMessage(error),
                a(StringRes.retry),
                a(StringRes.cancell));
        // Called before the message is shown, as in the base package screen.
        m().b();
        LoadingDialog.Event.showMessage("LoadingDataFailed", dialogData);
    }

    public void onEvent(LoadingDialog.Event event) {
        if (event.hasTag("LoadingDataFailed")) {
            switch (event.getAction()) {
                case ON_CLICK_POS:
                    LoadingDialog.Event.dismiss("LoadingDataFailed");
                    // Retry starts a fresh load with a new loading dialog.
                    loadPackages();
                    break;
                case ON_CLICK_NEG:
                    LoadingDialog.Event.dismiss("LoadingDataFailed");
                    m().c();
                    break;
            }
        }
    }


}
