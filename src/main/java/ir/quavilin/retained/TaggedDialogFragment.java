/*
 * Dialog fragment that records its tag in its arguments when shown and, when its view is
 * destroyed, removes the entry under that tag from the hosting activity, which must implement
 * KeyedStore. A dismissPending flag, set on state save and cleared on attach and resume, keeps the
 * entry when the view is torn down only for recreation.
 */
package ir.quavilin.retained;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import ir.quavilin.retained.api.KeyedDialog;
import ir.quavilin.retained.api.KeyedStore;

public class TaggedDialogFragment extends DialogFragment implements KeyedDialog {

    protected String tag;

    protected Context context;

    private KeyedStore store;

    public static <T extends TaggedDialogFragment> T show(FragmentManager manager, T fragment, String tag) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }

        // Kept in the arguments so it comes back after recreation; onCreate throws if it is
        // missing, so the fragment must be shown through this method or given the argument some
        // other way.
        args.putString("cdf_arg_tag", tag);

        fragment.show(manager, tag);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null || !args.containsKey("cdf_arg_tag"))
            throw new RuntimeException("dialog fragment must contain argument tag");
        else
            tag = args.getString("cdf_arg_tag");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setDismissPending(false);

        context = activity;
        // Throws ClassCastException if the activity does not implement KeyedStore.
        store = (KeyedStore) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back in front after a state save, so a later dismiss is for good again.
        setDismissPending(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the entry only if no state save came after the last attach or resume.
        removeIfNotPending();
    }

    public void removeFromStore() {
        // Uses the FragmentManager tag, which show sets to the same value as the argument.
        remove(getTagName());
    }

    @Override
    public void remove(String tag) {
        store.remove(tag);
    }

    public String getTagName() {
        return getTag();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A view destroy after this point belongs to recreation, so the entry must stay.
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
