package ir.quavilin.smartloading.dialog;

import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A loading dialog that the user can't cancel, neither from the builder nor by touching outside it.
 */
public class NonCancelableLoadingDialog extends LoadingDialog {

    @Override
    public void onConfigureBuilder(Bundle savedInstanceState, MaterialDialog.Builder builder, View content) {
        super.onConfigureBuilder(savedInstanceState, builder, content);
        builder.cancelable(false);
        // The fragment sets its own flag on the dialog again once it is shown.
        setCancelable(false);
    }

    @Override
    public void onDialogCreated(Bundle savedInstanceState, MaterialDialog dialog) {
        super.onDialogCreated(savedInstanceState, dialog);
        // Outside touches then never cancel the dialog, so they never trigger onCancel and its
        // ON_CANCELED event.
        dialog.setCanceledOnTouchOutside(false);
    }
}
