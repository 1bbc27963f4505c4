package ir.quavilin.sesoot.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import ir.quavilin.sesoot.dialog.TitledDialog;
import ir.quavilin.sesoot.dialog.UpdateAvailableDialog;
import ir.quavilin.sesoot.fragment.HomeFragment;
import ir.quavilin.sesoot.fragment.RegisterFragment;
import ir.quavilin.sesoot.fragment.drawer.DrawerFragment;
import ir.quavilin.sesoot.model.DeviceInfo;
import ir.quavilin.sesoot.model.MenuItem2;
import ir.quavilin.sesoot.model.PushNotification;
import ir.quavilin.sesoot.model.User;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.webservice.VersionInfo;

/**
 * The launcher: registration while logged out, else the home screen with the drawer on the
 * right. An intent may instead name a page (a MenuItem2 position), a push message to show or an
 * update to offer; an update stored by SelfUpdateHandler is offered at every start.
 */
public class MainActivity extends BaseActivity {

    private DrawerLayout drawerLayout;
    private PushNotification notification;

    /**
     * The extras put in here are read back in onCreate under the same keys.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    public static Intent createIntent(Context context, int position) {
        return createIntent(context).putExtra("position", position);
    }

    public static Intent createIntent(Context context, PushNotification notification) {
        return createIntent(context).putExtra("notification", notification);
    }

    public static Intent createUpdateIntent(Context context, VersionInfo versionInfo) {
        return createIntent(context).putExtra("update", versionInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerLayout = (DrawerLayout) findViewById(IdRes.drawer_layout);
        Intent intent = getIntent();
        // A page request opens that page as the first screen even when logged in, with a back
        // indicator and no drawer.
        boolean home = User.getInstance().isLoggedIn() && !intent.hasExtra("position");
        if (home) {
            getToolbar().setBackIndicator(false);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDrawer().openDrawer(drawerLayout);
                }
            });
        }
        // Fragments already shown come back by themselves after a restart.
        if (savedInstanceState != null) return;

        if (!User.getInstance().isLoggedIn()) {
            showFirst(IdRes.container, RegisterFragment.newInstance());
        } else if (!home) {
            // hasExtra is known true here, so the default 0 is never used.
            showFirst(IdRes.container,
                    MenuItem2.getTarget(intent.getIntExtra("position", 0)).fragment);
        } else {
            showFirst(IdRes.container, HomeFragment.newInstance());
            // The drawer fragment goes into the DrawerLayout itself, so getDrawer finds it only on
            // the home screen.
            showFirst(IdRes.drawer_layout, new DrawerFragment());
        }
        // Shown in onStart, once a dialog can take its message.
        notification = (PushNotification) intent.getSerializableExtra("notification");
        // An update told of earlier is offered again at every start until it is installed.
        VersionInfo update = intent.hasExtra("update")
                ? (VersionInfo) intent.getSerializableExtra("update")
                : DeviceInfo.getInstance().checkSelfUpdate();
        // The early return above skips this when the activity is recreated, so the dialog is not
        // shown twice.
        if (update != null) {
            UpdateAvailableDialog.show(getSupportFragmentManager(), update);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (notification != null) {
            // The description is passed first, then the title.
            TitledDialog.show(getSupportFragmentManager(), notification.getPullDescription(),
                    notification.getPullTitle());
            // Cleared so coming back from another screen does not show it again.
            notification = null;
        }
    }

    /**
     * The first fragment of a place is not put on the back stack, so Back leaves the screen.
     */
    private void showFirst(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    private DrawerFragment getDrawer() {
        return (DrawerFragment) getSupportFragmentManager().findFragmentById(IdRes.drawer_layout);
    }

    @Override
    public void onBackPressed() {
        // getDrawer is null off the home screen, so Back goes straight to the default.
        if (getDrawer() != null && getDrawer().isDrawerOpen(drawerLayout)) {
            // Closes the right side, where the drawer sits.
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }
}
