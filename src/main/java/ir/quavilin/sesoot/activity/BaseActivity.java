package ir.quavilin.sesoot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.greenrobot.event.EventBus;

import ir.quavilin.retained.RetainedActivity;
import ir.quavilin.rtlizer.toolbar.RtlToolbar;
import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.request2.RegisterRequiredEvent;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.LayoutRes;

/**
 * Host of the app's screens: the toolbar over a container the fragments are shown in. When the
 * server no longer knows the user, it starts over at registration.
 */
public abstract class BaseActivity extends RetainedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must hold the container and toolbar ids used below.
        setContentView(LayoutRes.activity_main);
        // The indicator goes back by default; the home screen makes it open the drawer instead.
        getToolbar().setBackIndicator(true);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Registered from create to destroy, so screens in the background also get events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the fragment over the current one; Back takes it away again.
     */
    public void showFragment(BaseFragment fragment, String fragmentTag) {
        // The fragment is added, not replaced, so the one below keeps its views under it.
        getSupportFragmentManager().beginTransaction()
                .add(IdRes.container, fragment, fragmentTag)
                .addToBackStack(fragmentTag)
                .commit();
    }

    public RtlToolbar getToolbar() {
        // Looked up on each call; null before setContentView has run.
        return (RtlToolbar) findViewById(IdRes.toolbar);
    }

    /**
     * The user is logged out already; the new task closes every open screen, so the event goes
     * no further.
     */
    public void onEvent(RegisterRequiredEvent event) {
        startActivity(MainActivity.createIntent(this)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
        // Called after finish, so this screen is already closing when delivery stops.
        event.cancelDelivery();
    }
}
