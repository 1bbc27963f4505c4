// Stand-in for the support library's v7 AlertDialog and its Builder (appcompat): the framework
// AlertDialog does the work (setView, show, dismiss).
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    /**
     * No setters here, unlike appcompat's Builder.
     */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AlertDialog create() {
            return new AlertDialog(context);
        }
    }
}
