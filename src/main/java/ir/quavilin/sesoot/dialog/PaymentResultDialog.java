/*
 * Shows a payment outcome in a custom layout whose icon can be set from a message event. When a
 * MESSAGE event carries a PaymentResultItem, its image resource goes to the PaymentResultHolder,
 * which also keeps the id in imageRes. On save, the id is written under "IMAGE" only while the
 * holder's status is MESSAGE. onCreateDialog reads it back after super.onCreateDialog has
 * returned, because loadingView is only cast after that call.
 */
package ir.quavilin.sesoot.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.LayoutRes;
import ir.quavilin.smartloading.LoadingContract;
import ir.quavilin.smartloading.dialog.CustomLoadingDialog;
import ir.quavilin.smartloading.dialog.LoadingDialog;

public class PaymentResultDialog extends CustomLoadingDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (savedInstanceState != null) {
            // -1 marks a bundle with no saved image, for example one saved while the holder was
            // not in MESSAGE status, and leaves the icon untouched.
            int image = savedInstanceState.getInt("IMAGE", -1);
            if (image != -1) {
                ((PaymentResultHolder) loadingView).setImage(image);
            }
        }
        return dialog;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.dialog_payment_result;
    }

    @Override
    public void handleEvent(DialogEvent event, boolean alreadyCancelled) {
        super.handleEvent(event, alreadyCancelled);
        switch (event.getType()) {
            case MESSAGE: {
                // A PaymentResultItem brings its image; a plain MessageData (a failed payment)
                // shows the text alone.
                if (event.getFirstArg() instanceof PaymentResultItem) {
                    PaymentResultItem item = (PaymentResultItem) event.getFirstArg();
                    ((PaymentResultHolder) loadingView).setImage(item.imageRes);
                }
                break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // In any status other than MESSAGE no IMAGE key is written, so a recreated dialog restores
        // only what the base class saved.
        if (((PaymentResultHolder) loadingView).getStatus() == LoadingContract.LoadingStatus.MESSAGE)
            outState.putInt("IMAGE", ((PaymentResultHolder) loadingView).imageRes);
    }


    @Override
    protected LoadingDialog.LoadingCallback createLoadingView(View v) {
        // Supplying this holder is what lets every other method in this class cast loadingView to
        // PaymentResultHolder.
        return new PaymentResultHolder(v);
    }

    /**
     * Keeps the last image id next to the ImageView, because an ImageView cannot report which
     * resource id it is showing. Being an inner class, it can read the inherited state for
     * getStatus.
     */
    private class PaymentResultHolder extends LoadingDialog.LoadingCallback {

        int imageRes;
        ImageView icon;

        public PaymentResultHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(IdRes.iv_icon);
        }

        public void setImage(int image) {
            imageRes = image;
            icon.setImageResource(image);
        }

        public LoadingContract.LoadingStatus getStatus() {
            return state;
        }
    }

    /**
     * Message data that also carries an image resource id. The three-argument constructor passes
     * null as the negative button text.
     */
    public static class PaymentResultItem extends LoadingDialog.MessageData {
        int imageRes;

        public PaymentResultItem(String message, String positiveText, int imageRes) {
            this(message, positiveText, null, imageRes);
        }

        public PaymentResultItem(String message, String positiveText, String negativeText, int imageRes) {
            super(message, positiveText, negativeText);
            this.imageRes = imageRes;
        }
    }

}
