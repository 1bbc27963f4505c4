/*
 * Home screen with a menu list, a headline strip and a logo that opens a website. onCreate
 * requests the news through StringListTask before any view exists. onListLoaded joins the strings
 * into the news field and writes them to the headline only if the view is already there; otherwise
 * onViewCreated shows the stored text. Tapping the headline opens MainActivity at the news menu
 * position, and news loading errors are ignored.
 */
package ir.quavilin.sesoot.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import ir.quavilin.sesoot.activity.MainActivity;
import ir.quavilin.sesoot.adapter.GridAdapter;
import ir.quavilin.sesoot.model.MenuItem;
import ir.quavilin.sesoot.model.MenuItem2;
import ir.quavilin.sesoot.request.StringListTask;
import ir.quavilin.sesoot.res.AppResources;

import java.util.List;

public class HomeFragment extends BaseFragment implements StringListTask.StringListCallback {

    /**
     * Opened in a browser via ACTION_VIEW when the logo is tapped.
     */
    private String websiteUrl = "http://www.paymentportal.example";

    private ListView menuList;
    private TextView headline;
    // the last headlines loaded, kept for a view created after they came
    private String news = "";
    private ImageView logoImage;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // News is requested on creation, before the view exists; onListLoaded keeps the text for
        // the view.
        loadNews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        menuList = (ListView) view.findViewById(AppResources.IdRes.lv_menu);

        headline = (TextView) view.findViewById(AppResources.IdRes.tv_headline);
        // Shows any news that arrived before the view was created, or an empty text if none has
        // arrived yet.
        headline.setText(news);
        headline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MainActivity.createIntent(getActivity(), MenuItem2.NEWS.position));
            }
        });

        logoImage = (ImageView) view.findViewById(AppResources.IdRes.iv_sesoot);
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(websiteUrl));
                startActivity(i);
            }
        });


        setupMenu();
    }

    private void setupMenu() {
        GridAdapter menuAdapter = new GridAdapter(getActivity(), menuList, AppResources.LayoutRes.item_menu, 2);
        // Menu entries come from MenuItem.loadMenuItems and are added before the adapter is
        // attached to the list.
        menuAdapter.addItems(MenuItem.loadMenuItems(getActivity()));
        menuList.setAdapter(menuAdapter);
    }

    public void loadNews() {
        StringListTask newsTask = new StringListTask(this);
        // Storing the task as listener lets BaseFragment.onDestroy cancel an unfinished load.
        setListener(newsTask);
        newsTask.execute(null);
    }

    @Override
    public void onListLoaded(List<String> result) {
        // Each headline is prefixed with eight spaces, so ["A", "B"] becomes "        A        B";
        // an empty list leaves the text empty.
        news = "";
        for (int i = 0; i < result.size(); i++) {
            news += "        " + result.get(i);
        }
        // headline is still null when the result arrives before onViewCreated; the text then waits
        // in news.
        if (headline != null) headline.setText(news);
    }

    @Override
    public void onError(VolleyError error) {

        // errors while loading the headlines are not shown
    }
}
