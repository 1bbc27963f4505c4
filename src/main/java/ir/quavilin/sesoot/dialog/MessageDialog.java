/*
 * A LoadingDialog that shows one message and closes itself once any of its three buttons is
 * clicked.
 */
package ir.quavilin.sesoot.dialog;

import android.support.v4.app.FragmentManager;

import ir.quavilin.smartloading.dialog.LoadingDialog;

public class MessageDialog extends LoadingDialog {

    public static void showMessage(FragmentManager fm, String msg) {
        show(fm, new MessageDialog(), msg);
    }

    @Override
    public void handleEvent(DialogEvent event, boolean alreadyCancelled) {
        super.handleEvent(event, alreadyCancelled);
        // Dismissal happens only after the base handler has run, and it treats positive, negative
        // and neutral clicks the same way.
        switch (event.getType()) {
            case ON_CLICK_POS:
            case ON_CLICK_NEG:
            case ON_CLICK_NUT:
                dismiss();
                break;
        }
    }

}
