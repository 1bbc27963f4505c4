/*
 * Hosts the navigation drawer list: it fills a DrawerListAdapter with the drawer items, adds a
 * header above them and turns item clicks into navigation. Most positions start MainActivity with
 * the matching MenuItem2's position. The share entry instead adds a ShareFragment over the current
 * screen. Every click then closes the drawer, which opens from the right edge.
 */
package ir.quavilin.sesoot.fragment.drawer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ir.quavilin.adapter.BaseRecyclerAdapter.OnItemClickListener;
import ir.quavilin.sesoot.activity.MainActivity;
import ir.quavilin.sesoot.adapter.DrawerListAdapter;
import ir.quavilin.sesoot.model.DrawerItem;
import ir.quavilin.sesoot.model.MenuItem2;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.LayoutRes;

public class DrawerFragment extends Fragment implements OnItemClickListener {

    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(LayoutRes.fragment_drawer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(IdRes.left_drawer);

        setupDrawerList();
    }

    private void setupDrawerList() {
        DrawerListAdapter adapter = new DrawerListAdapter(getActivity(), listView);
        adapter.addItems(DrawerItem.loadDrawerItems(getActivity()));

        // Inflated against the list to get its layout parameters but not attached; it is added
        // before setAdapter, which older ListView versions require.
        ViewGroup header = (ViewGroup) getActivity().getLayoutInflater().inflate(
                LayoutRes.list_header_view, listView, false);
        listView.addHeaderView(header);

        listView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
    }

    /**
     * Opens only when not already open, and always on the right edge.
     */
    public void openDrawer(DrawerLayout drawerLayout) {
        if (!isDrawerOpen(drawerLayout)) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Returns false for a null layout, so callers can ask before the drawer is set up.
     */
    public boolean isDrawerOpen(DrawerLayout drawerLayout) {
        return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Stays null for the share entry, so no activity is started for it; positions past 6 fall
        // back to ABOUT_US.
        MenuItem2 item = null;
        switch (position) {
            case 0:
                item = MenuItem2.PROFILE;
                break;
            case 1:
                item = MenuItem2.TRANSACTIONS;
                break;
            case 2:
                item = MenuItem2.CARD_MANAGEMENT;
                break;
            case 3:
                item = MenuItem2.NEWS;
                break;
            case 4:
                showShareFragment();
                break;
            case 5:
                item = MenuItem2.SOCIALNETWORKS;
                break;
            case 6:
                item = MenuItem2.ABOUT_US;
                break;
            default:
                item = MenuItem2.ABOUT_US;
                break;

        }
        if (item != null) {
            startActivity(MainActivity.createIntent(getActivity(), item.position));
        }
        // the clicked item sits three levels below the DrawerLayout
        ((DrawerLayout) view.getParent().getParent().getParent())
                .closeDrawer(Gravity.RIGHT);
    }

    private void showShareFragment() {
        // Adds instead of replacing into the container, so the current screen stays beneath; the
        // share fragment opens the system chooser once its data loads.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(IdRes.container, ShareFragment.newInstance())
                .commit();
    }
}
