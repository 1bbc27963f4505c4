/*
 * Shows a message with an optional title and a single accept button, and closes on any button
 * click or on cancel. show stores the title in the arguments for onConfigureBuilder, passes it to
 * the inherited show, and uses it as the postMessage key when it sends the message body as a
 * DialogEvent.
 */
package ir.quavilin.sesoot.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import ir.quavilin.sesoot.BaseApplication;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.smartloading.dialog.LoadingDialog;
import ir.quavilin.util.BundleUtils;

public class TitledDialog extends LoadingDialog {

    public static void show(FragmentManager fm, String msg, String title) {
        TitledDialog dialog = new TitledDialog();
        BundleUtils.getOrCreateArguments(dialog).putString("MSG_ARG_TITLE", title);
        show(fm, dialog, title);
        // Runs the add transaction immediately, so the dialog is in place before postMessage runs.
        fm.executePendingTransactions();
        DialogEvent.postMessage(title, new MessageData(msg, BaseApplication.getAppContext().getString(StringRes.accept)));
    }

    @Override
    public void onConfigureBuilder(Bundle savedInstanceState, MaterialDialog.Builder builder, View v) {
        super.onConfigureBuilder(savedInstanceState, builder, v);
        // A null or empty title leaves the builder without a title.
        String title = BundleUtils.requireArguments(this).getString("MSG_ARG_TITLE");
        if (!TextUtils.isEmpty(title))
            builder.title(title);
    }

    @Override
    public void handleEvent(DialogEvent event, boolean alreadyCancelled) {
        super.handleEvent(event, alreadyCancelled);
        switch (event.getType()) {
            case ON_CLICK_POS:
            case ON_CLICK_NEG:
            case ON_CLICK_NUT:
            case ON_CANCELED:
                dismiss();
                break;
        }
    }
}
