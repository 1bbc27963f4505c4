/*
 * Groups the loading dialog's ids by kind in nested classes: its one layout, the cancel label, and
 * two view ids inside that layout.
 */
package ir.quavilin.smartloading;

import ir.quavilin.sepcharge.R;

/**
 * Resources of the loading dialog, taken from the app's R.
 */
public final class Resources {

    public static final class LayoutIds {
        public static final int loading_dialog = R.layout.loading_dialog;
    }

    public static final class StringIds {
        public static final int cancel = R.string.cancel;
    }

    public static final class ResourceIds {
        public static final int pb_loading = R.id.pb_loading;
        public static final int tv_message = R.id.tv_message;
    }
}
