package ir.quavilin.sesoot.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import ir.quavilin.sesoot.activity.BaseActivity;
import ir.quavilin.sesoot.request.ApiCall;
import ir.quavilin.sesoot.res.AppResources;

import java.util.ArrayList;

/**
 * Base for the app's fragments: keeps the shared title stack and cancels the pending request when
 * the fragment goes away.
 */
public abstract class BaseFragment extends Fragment {

    // titles of the open fragments; the last one is shown in the toolbar
    public static ArrayList<String> titleStack = new ArrayList<>();


    protected BaseActivity host;
    protected ApiCall listener;


    /**
     * Every instance pushes exactly one title here, and onDestroy() pops one, so the stack stays in
     * step with the open fragments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushTitle(getString(AppResources.StringRes.sesoot));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root swallows touches so they do not reach a fragment stacked underneath.
        view.setClickable(true);
        updateTitle(getString(AppResources.StringRes.sesoot));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a BaseActivity.
        this.host = (BaseActivity) activity;
    }

    public void navigateTo(BaseFragment fragment, String fragmentTag) {
        host.showFragment(fragment, fragmentTag);
    }


    public void setListener(ApiCall listener) {
        this.listener = listener;
    }

    /**
     * Called from onDestroy(); subclasses registered on the bus unregister here.
     */
    public void unregisterFromBus() {
    }

    /**
     * Pops this fragment's title and shows the one below it; with a single entry, lastIndex is 0
     * and the toolbar is left unchanged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterFromBus();
        int lastIndex = BaseFragment.titleStack.size() - 1;
        BaseFragment.titleStack.remove(lastIndex);
        if (lastIndex > 0) {
            host.getToolbar().getTvTitle().setText(BaseFragment.titleStack.get(lastIndex - 1));
        }
        // Cancelling the in-flight request stops its callback from touching a fragment that is
        // gone.
        if (listener != null) {
            listener.cancel();
        }
    }

    /**
     * The title argument is ignored; the toolbar shows the top of the stack.
     */
    private void updateTitle(String title){
        host.getToolbar().getTvTitle().setText(titleStack.get(titleStack.size() - 1));
    }


    public void pushTitle(String title){
        titleStack.add(title);
    }
}
