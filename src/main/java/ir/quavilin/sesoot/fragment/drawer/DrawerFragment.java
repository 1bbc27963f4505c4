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
import ir.quavilin.sesoot.model.PageType;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.LayoutRes;

/**
 * Side menu of the main screen: lists the drawer items under a header view and routes each click
 * to a page or the share screen.
 */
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
        // The adapter is built around the list it fills, so listView must already be found in
        // onViewCreated.
        DrawerListAdapter adapter = new DrawerListAdapter(k(), listView);
        adapter.addItems(DrawerItem.loadDrawerItems(j()));

        ViewGroup header = (ViewGroup) k().getLayoutInflater().inflate(
                LayoutRes.list_header_view, listView, false);
        // The header is added before setAdapter, the order ListView expects for header views.
        listView.addHeaderView(header);

        listView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
    }

    /**
     * Only opens the drawer; if it is already open this does nothing rather than closing it.
     */
    public void toggleDrawer(DrawerLayout drawerLayout) {
        if (!isDrawerOpen(drawerLayout)) {
            drawerLayout.e(Gravity.RIGHT);
        }
    }

    /**
     * A null layout counts as closed, so callers may pass one that is not there yet.
     */
    public boolean isDrawerOpen(DrawerLayout drawerLayout) {
        return drawerLayout != null && drawerLayout.g(Gravity.RIGHT);
    }

    /**
     * Positions map to fixed pages, so reordering the drawer items means reordering these cases
     * too.
     */
    @Override
    public void onItemClick(View view, int position) {
        PageType item = null;
        switch (position) {
            case 0:
                item = PageType.PROFILE;
                break;
            case 1:
                item = PageType.TRANSACTIONS;
                break;
            case 2:
                item = PageType.CARD_MANAGEMENT;
                break;
            case 3:
                item = PageType.NEWS;
                break;
            // Share opens in place instead of going through a new activity, so item stays null and
            // no intent is sent.
            case 4:
                showShareFragment();
                break;
            case 5:
                item = PageType.SOCIALNETWORKS;
                break;
            case 6:
                item = PageType.ABOUT_US;
                break;
            // Any other position falls back to the about page.
            default:
                item = PageType.ABOUT_US;
                break;

        }
        if (item != null) {
            a(MainActivity.createIntent(j(), item.position));
        }
        // the clicked item sits three levels below the DrawerLayout
        ((DrawerLayout) view.getParent().getParent().getParent())
                .f(Gravity.RIGHT);
    }

    private void showShareFragment() {
        k().e().a()
                .a(IdRes.container, ShareFragment.newInstance())
                .a();
    }
}
