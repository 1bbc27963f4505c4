package ir.quavilin.sesoot.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.LayoutRes;
import ir.quavilin.smartloading.LoadingModel;
import ir.quavilin.smartloading.dialog.CustomLoadingDialog;
import ir.quavilin.smartloading.dialog.LoadingDialog;

public class PaymentResultDialog extends CustomLoadingDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The holder image is lost on recreation, so it is restored from the saved value; -1 means
        // nothing was saved.
        if (savedInstanceState != null) {
            int image = savedInstanceState.getInt("IMAGE", -1);
            if (image != -1) {
                (((PaymentResultHolder) viewHolder)).setImage(image);
            }
        }
        return dialog;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.dialog_payment_result;
    }

    @Override
    public void onMessage(Message msg, boolean right) {
        super.onMessage(msg, right);
        switch (msg.getType()) {
            case MESSAGE: {
                // The data of a MESSAGE is expected to be a PaymentResultItem; other data types
                // would fail this cast.
                PaymentResultItem res = (PaymentResultItem) msg.getData();
                (((PaymentResultHolder) viewHolder)).setImage(res.imageRes);
                break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The image is saved only while the holder is in MESSAGE state, which is when setImage has
        // supplied it.
        if (((PaymentResultHolder) viewHolder).getStatus() == LoadingModel.Status.MESSAGE)
            outState.putInt("IMAGE", ((PaymentResultHolder) viewHolder).imageRes);
    }


    @Override
    protected LoadingDialog.ViewHolder createViewHolder(View v) {
        return new PaymentResultHolder(v);
    }

    private class PaymentResultHolder extends LoadingDialog.ViewHolder {

        int imageRes;
        ImageView icon;

        public PaymentResultHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(IdRes.iv_icon);
        }

        /**
         * Keeps the resource id so it can be written into the saved state.
         */
        public void setImage(int image) {
            imageRes = image;
            icon.setImageResource(image);
        }

        public LoadingModel.Status getStatus() {
            return state;
        }
    }

    public static class PaymentResultItem extends LoadingDialog.MessageData {
        int imageRes;

        /**
         * Short form that passes null as the last string to the four-argument constructor.
         */
        public PaymentResultItem(String detail, String notice, int imageRes) {
            this(detail, notice, null, imageRes);
        }

        public PaymentResultItem(String title, String btnTitle, String msg, int imageRes) {
            super(title, btnTitle, msg);
            this.imageRes = imageRes;
        }
    }

}
