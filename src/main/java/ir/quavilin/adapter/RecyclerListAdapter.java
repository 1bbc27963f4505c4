/*
 * Lets a BaseRecyclerAdapter subclass also serve a ListView or Spinner. getView keeps each row's
 * ItemViewHolder in the row view's tag and sends every row through the final onBindViewHolder, so
 * clicks, padding and bind behave as they do on a RecyclerView. New holders come from
 * obtainHolder, which keeps its own cache per view type. refresh marks the cached holders idle so
 * they can be handed out again. List observers hear of changes through a DataSetObservable on
 * addItems and refresh.
 */
package ir.quavilin.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import ir.quavilin.tabs.HeightMeasurer;

public abstract class RecyclerListAdapter extends BaseRecyclerAdapter implements ListAdapter, SpinnerAdapter {
    /**
     * Observers that the ListView or Spinner registers; these are separate from RecyclerView's own
     * notify calls.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();
    /**
     * Every holder placed in cachedViewsByType, kept in one flat list so refresh can reset them
     * all.
     */
    private ArrayList<ItemViewHolder> allHolders = new ArrayList<>();
    private SparseArray<ArrayList<ItemViewHolder>> cachedViewsByType = new SparseArray<>();

    /**
     * With a height measurer, the parent must be a ListView, otherwise the cast throws. The spacer header is
     * padded once, right here.
     */
    public RecyclerListAdapter(Context context, ViewGroup parent, HeightMeasurer heightMeasurer) {
        super(context, parent, heightMeasurer);
        if (heightMeasurer != null) {
            LinearLayout header = new LinearLayout(context);
            ((ListView) getParentView()).addHeaderView(header);
            // HeaderViewHolder ignores the null item and the empty args.
            new HeaderViewHolder(header).bind(null);
        }
    }


    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {

        ItemViewHolder holder;
        // No view is offered for reuse, so the holder is stored in the tag, where a later recycled
        // view can recover it.
        if (view == null) {
            holder = obtainHolder(viewGroup, position);
            view = holder.itemView;
            view.setTag(holder);
        } else {
            // Rows built by this method carry their holder in the tag set above.
            holder = (ItemViewHolder) view.getTag();
        }

        // Same final bind sequence as the RecyclerView path.
        onBindViewHolder(holder, position);
        return view;
    }

    /**
     * An idle holder of the same type is returned before building a new one; holders turn idle on
     * refresh().
     */
    private ItemViewHolder obtainHolder(ViewGroup viewGroup, int position) {
        final int viewType = getItemViewType(position);
        ItemViewHolder holder;

        if (cachedViewsByType == null) {
            holder = createHolder(viewGroup, viewType);
        } else {
            ArrayList<ItemViewHolder> ofType = cachedViewsByType.get(viewType);
            if (ofType != null) {
                // Returns the first idle holder of this type and marks it in use.
                for (ItemViewHolder itemHolder : ofType) {
                    if (!itemHolder.inUse) {
                        holder = itemHolder;
                        holder.inUse = true;
                        return holder;
                    }
                }
                // Once a list exists for the type, every new holder joins the cache whatever its
                // reusable flag.
                holder = createHolder(viewGroup, viewType);
                allHolders.add(holder);
                ofType.add(holder);
            } else {
                holder = createHolder(viewGroup, viewType);
                // Example: if the first holder of type 2 has reusable false, it is returned
                // uncached. The next type-2 request then creates a holder again and checks
                // reusable anew.
                if (holder.reusable) {
                    ofType = new ArrayList<>();
                    ofType.add(holder);
                    cachedViewsByType.put(viewType, ofType);
                    allHolders.add(holder);
                }
            }
        }

        return holder;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    /**
     * Marks every cached holder idle and tells the observers the data changed; setting the adapter
     * on its list again then rebuilds the rows from the idle holders.
     */
    public void refresh() {
        // Holders still shown on screen are marked idle as well.
        for (ItemViewHolder holder : allHolders)
            holder.inUse = false;
        dataSetObservable.notifyChanged();
    }

    @Override
    public void addItems(List<?> data) {
        super.addItems(data);
        // Lets the ListView read getCount again and rebuild its rows.
        dataSetObservable.notifyChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // Dropdown rows go through the same path and share the holder cache.
        return getView(position, view, parent);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    @Override
    public final int getCount() {
        return getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when the items before it shift.
        return position;
    }
}
