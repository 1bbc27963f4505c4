/*
 * Fetches a news list with ItemListTask and shows it in a ListView, with a loading dialog tagged
 * LoadingNews covering the request. The fragment is its own ItemListCallback: showNews builds the
 * adapter, and onNewsError only closes the dialog.
 */
package ir.quavilin.sesoot.fragment.drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;

import ir.quavilin.sesoot.adapter.NewsListAdapter;
import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.model.NewsItem;
import ir.quavilin.sesoot.request.ItemListTask;
import ir.quavilin.sesoot.request.ItemListTask.ItemListCallback;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.LayoutRes;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.smartloading.dialog.DefaultLoadingDialog;
import ir.quavilin.smartloading.dialog.LoadingDialog;
import ir.quavilin.smartloading.dialog.LoadingDialog.DialogEvent;

import java.util.List;

public class NewsFragment extends BaseFragment implements ItemListCallback {

    ListView listView;

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(IdRes.listview);
        // While no adapter is set, the empty view stays visible, and that is what the user sees
        // after an error.
        listView.setEmptyView(view.findViewById(android.R.id.empty));

        // The dialog is shown here and not in loadNews, so calling loadNews again runs the request
        // with no dialog, though both callbacks still post a dismiss.
        LoadingDialog.show(getFragmentManager(), new DefaultLoadingDialog(), "LoadingNews");
        DialogEvent.postStartLoading("LoadingNews");
        loadNews();
    }

    public void loadNews() {
        ItemListTask task = new ItemListTask(this);
        setListener(task);
        task.execute(null);
    }

    @Override
    public void showNews(List<NewsItem> list) {
        // Each result gets a new adapter, which replaces any earlier list.
        NewsListAdapter adapter = new NewsListAdapter(getActivity(), listView);
        adapter.addItems(list);

        listView.setAdapter(adapter);
        DialogEvent.postDismiss("LoadingNews");
    }

    @Override
    public void onNewsError(VolleyError error) {
        // No message is shown; the list keeps what it showed before, or the empty view.
        DialogEvent.postDismiss("LoadingNews");
    }

    @Override
    public void pushTitle(String title) {
        super.pushTitle(getString(StringRes.newest));
    }
}
