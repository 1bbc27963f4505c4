/*
 * Offers an update described by a VersionInfo, which travels in the fragment arguments under
 * "arg_update" and is read back in onCreate. When updateInfo.force is true, the dialog cannot be
 * cancelled, the positive button opens the update url but leaves the dialog up, and the negative
 * button also finishes the hosting activity. Otherwise both buttons dismiss the dialog.
 */
package ir.quavilin.sesoot.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;

import ir.quavilin.sesoot.BaseApplication;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.smartloading.dialog.LoadingDialog;
import ir.quavilin.util.BundleUtils;
import ir.quavilin.webservice.VersionInfo;

public class UpdateAvailableDialog extends LoadingDialog {

    boolean resumed;
    VersionInfo updateInfo;

    public static void show(FragmentManager fm, VersionInfo update) {
        UpdateAvailableDialog dialog = new UpdateAvailableDialog();
        BundleUtils.getOrCreateArguments(dialog).putSerializable("arg_update", update);
        show(fm, dialog, "UpdateAvailableDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateInfo = (VersionInfo) BundleUtils.requireArguments(this, "arg_update")
                .getSerializable("arg_update");
    }

    @Override
    public void onDialogCreated(Bundle savedInstanceState, MaterialDialog dialog) {
        super.onDialogCreated(savedInstanceState, dialog);
        setCancelable(!updateInfo.force);
        dialog.setCanceledOnTouchOutside(false);
        // The message and its accept and cancel labels are set straight on loadingView each time
        // the dialog is created, including after recreation, rather than posted as an event.
        loadingView.showMessage(getString(StringRes.selfUpdateMessage), getString(StringRes.accept), getString(StringRes.cancell), null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void handleEvent(DialogEvent event, boolean alreadyCancelled) {
        super.handleEvent(event, alreadyCancelled);
        // Clicks arriving while the dialog is not between onResume and onPause are ignored.
        if (!resumed) return;
        switch (event.getType()) {
            case ON_CLICK_POS: {
                // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the
                // application context, not from an activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getAppContext().startActivity(intent);
                if (!updateInfo.force) dismiss();
                break;
            }
            case ON_CLICK_NEG: {
                dismiss();
                // A forced update offers no way to go on without updating, so declining also
                // finishes the host activity.
                if (updateInfo.force) {
                    getActivity().finish();
                }
                break;
            }
        }
    }
}
