/*
 * Shows stored transactions in a list, highest id first, read with Transaction.listAll when the
 * view is created, with no request or loading dialog.
 */
package ir.quavilin.sesoot.fragment.drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ir.quavilin.sesoot.adapter.TransactionAdapter;
import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.model.Transaction;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.LayoutRes;
import ir.quavilin.sesoot.res.AppResources.StringRes;

public class TransactionsFragment extends BaseFragment {

    ListView listView;

    public static TransactionsFragment newInstance() {
        return new TransactionsFragment();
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
        listView.setEmptyView(view.findViewById(android.R.id.empty));

        TransactionAdapter adapter = new TransactionAdapter(getActivity(), listView);
        // The "id DESC" order puts the highest id at the top; an empty result leaves the empty
        // view showing.
        adapter.addItems(
                Transaction.listAll(Transaction.class, "id DESC"));

        listView.setAdapter(adapter);
    }

    @Override
    public void pushTitle(String title) {
        // Ignores the passed title and pushes the transactions string.
        super.pushTitle(getString(StringRes.transactions));
    }
}
