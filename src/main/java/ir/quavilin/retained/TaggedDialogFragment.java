package ir.quavilin.retained;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.m;
import android.support.v4.app.r;

import ir.quavilin.retained.api.KeyedDialog;
import ir.quavilin.retained.api.KeyedStore;

/**
 * Dialog fragment that carries a tag in its arguments and removes that tag from its host's
 * KeyedStore when it goes away for good.
 */
public class TaggedDialogFragment extends m implements KeyedDialog {

    protected String tag;

    protected Context context;

    private KeyedStore store;

    /**
     * Puts the tag into the arguments before showing, reusing an existing arguments bundle so
     * other arguments set by the caller are kept.
     */
    public static <T extends TaggedDialogFragment> T show(r ft, T fragment, String tag) {
        Bundle args = fragment.i();
        if (args == null) {
            args = new Bundle();
            fragment.g(args);
        }

        args.putString("cdf_arg_tag", tag);

        fragment.a(ft, tag);
        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        Bundle args = i();
        // A fragment shown without the tag argument fails here rather than later with a null tag.
        if (args == null || !args.containsKey("cdf_arg_tag"))
            throw new RuntimeException("dialog fragment must contain argument tag");
        else
            tag = args.getString("cdf_arg_tag");
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        // Reset on every attach so a dialog recreated after a state save starts out not pending.
        setDismissPending(false);

        context = activity;
        // The host activity must implement KeyedStore; any other activity throws
        // ClassCastException on attach.
        store = (KeyedStore) context;
    }

    @Override
    public void c() {
        super.c();
        // Runs after a state save too; the pending flag set there keeps the stored entry alive for
        // the recreated dialog.
        removeIfNotPending();
    }

    public void removeFromStore() {
        remove2(getTagName());
    }

    @Override
    public void remove2(String tag) {
        store.remove2(tag);
    }

    public String getTagName() {
        return h();
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // Marks that this teardown is for recreation, so the store entry must not be removed.
        setDismissPending(true);
    }

    public void removeIfNotPending() {
        if (!isDismissPending())
            removeFromStore();
    }

    private boolean dismissPending;

    public boolean isDismissPending() {
        return dismissPending;
    }

    public void setDismissPending(boolean dismissPending) {
        this.dismissPending = dismissPending;
    }

}
