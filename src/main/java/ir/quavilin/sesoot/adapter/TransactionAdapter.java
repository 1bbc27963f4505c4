/*
 * A one-view-type list adapter whose holder shows a Transaction in three text views. The holder
 * reads its labels through the Context passed in, so the adapter hands each new holder the Context
 * it was created with.
 */
package ir.quavilin.sesoot.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ir.quavilin.sesoot.model.Transaction;
import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.adapter.BaseRecyclerAdapter;
import ir.quavilin.adapter.RecyclerListAdapter;

/**
 * Lists stored transactions with the service, the price and trace number, and the date.
 */
public class TransactionAdapter extends RecyclerListAdapter {
    /**
     * Kept so each holder can look up the localised trace number label.
     */
    Context adapterContext;

    public TransactionAdapter(Context context, ListView parent) {
        super(context, parent, null);
        this.adapterContext = context;
    }

    @Override
    public BaseRecyclerAdapter.ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // Reuses the item_news layout, so that layout must keep the tv_title, tv_description and
        // tv_date views the holder looks up.
        return new TransactionViewHolder(inflater.inflate(AppResources.LayoutRes.item_news, parent,
                false), adapterContext);
    }

    @Override
    public int getViewTypeCount() {
        // A single type means every row is built by createHolder with the same holder class.
        return 1;
    }

    class TransactionViewHolder extends BaseRecyclerAdapter.ItemViewHolder<Transaction> {
        TextView titleText;
        TextView descriptionText;
        TextView dateText;
        Context context;

        public TransactionViewHolder(View itemView, Context context) {
            super(itemView);
            // Looked up once per holder and reused on every bind.
            titleText = (TextView) itemView.findViewById(AppResources.IdRes.tv_title);
            descriptionText = (TextView) itemView.findViewById(AppResources.IdRes.tv_description);
            dateText = (TextView) itemView.findViewById(AppResources.IdRes.tv_date);
            this.context = context;
        }

        @Override
        public void bind(Transaction item, Object... args) {
            // The title is the display text of the transaction's service type.
            titleText.setText(item.getServiceType().getText());
            // Two lines: the price label, then the localised trace number label, a colon and the
            // number, for example a label then "\n" then the label text, ": " and 123.
            descriptionText.setText(item.getPriceLabel() + "\n"
                    + context.getString(AppResources.StringRes.traceNumber) + ": " + item.getTraceNumber());
            // The date string is shown as it comes from the Transaction, without formatting.
            dateText.setText(item.getDate());
        }
    }
}
