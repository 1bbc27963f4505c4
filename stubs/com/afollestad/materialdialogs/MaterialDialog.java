// Stand-in for material-dialogs 0.x MaterialDialog, its Builder and ButtonCallback: a framework
// Dialog holding a title, the custom view and three framework Buttons (ids android.R.id.button1,
// button2 and button3 for positive, negative and neutral, as in the framework's AlertDialog).
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Lays out in code a title, the custom view (optionally inside a ScrollView) and a bar of three
 * buttons. The buttons stay hidden until setActionButton gives them text. A click runs the
 * builder's ButtonCallback for that button, then dismisses the dialog unless autoDismiss is off.
 * Unlike the library, which inflates its own themed layouts and shows buttons whose text the
 * Builder sets, this stub builds plain framework views. Its Builder takes no button text, so every
 * button starts hidden.
 */
public class MaterialDialog extends Dialog implements View.OnClickListener {
    protected final Builder builder;
    private final Button positiveButton;
    private final Button negativeButton;
    private final Button neutralButton;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad / 3);
        if (builder.title != null) {
            TextView title = new TextView(getContext());
            title.setText(builder.title);
            title.setTypeface(builder.mediumFont);
            title.setGravity(builder.titleGravity == GravityEnum.END ? Gravity.END : Gravity.START);
            root.addView(title, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (builder.customView != null) {
            View content = builder.customView;
            if (builder.wrapInScrollView) {
                content = new ScrollView(getContext());
                ((ScrollView) content).addView(builder.customView);
            }
            root.addView(content);
        }
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        neutralButton = addButton(buttons, android.R.id.button3, 0);
        negativeButton = addButton(buttons, android.R.id.button2, builder.negativeColor);
        positiveButton = addButton(buttons, android.R.id.button1, builder.positiveColor);
        root.addView(buttons, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(root);
    }

    /** A hidden button, shown once it is given a text. */
    private Button addButton(LinearLayout bar, int id, int color) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setTypeface(builder.mediumFont);
        if (color != 0) button.setTextColor(color);
        button.setVisibility(View.GONE);
        button.setOnClickListener(this);
        bar.addView(button);
        return button;
    }

    public final TextView getActionButton(DialogAction which) {
        switch (which) {
            case NEUTRAL:
                return neutralButton;
            case NEGATIVE:
                return negativeButton;
            default:
                return positiveButton;
        }
    }

    /** An empty or null title hides the button. */
    public final void setActionButton(DialogAction which, CharSequence title) {
        TextView button = getActionButton(which);
        button.setText(title);
        button.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public final void setActionButton(DialogAction which, int titleRes) {
        setActionButton(which, getContext().getText(titleRes));
    }

    @Override
    public void onClick(View v) {
        if (builder.callback != null) {
            if (v == positiveButton) builder.callback.onPositive(this);
            else if (v == negativeButton) builder.callback.onNegative(this);
            else builder.callback.onNeutral(this);
        }
        if (builder.autoDismiss) dismiss();
    }

    public static class Builder {
        protected final Context context;
        CharSequence title;
        GravityEnum titleGravity = GravityEnum.START;
        View customView;
        boolean wrapInScrollView;
        Typeface mediumFont;
        int positiveColor;
        int negativeColor;
        ButtonCallback callback;
        boolean autoDismiss = true;
        boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder titleGravity(GravityEnum gravity) {
            titleGravity = gravity;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /** The medium face is for the title and buttons; the regular one for content text, which the custom view replaces. */
        public Builder typeface(Typeface medium, Typeface regular) {
            mediumFont = medium;
            return this;
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            negativeColor = color;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        /** When false, a button click leaves the dialog open. */
        public Builder autoDismiss(boolean dismiss) {
            autoDismiss = dismiss;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }

    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }

        public void onNeutral(MaterialDialog dialog) {
        }
    }
}
