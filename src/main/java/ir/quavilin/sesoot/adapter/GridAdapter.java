/*
 * RecyclerView adapter that lays a flat list of menu items out as a grid. Each RecyclerView row is
 * a BucketRow holding childCount item slots; getItemCount reports rows rather than items, and
 * getItem returns the MenuItem array for one row, which GroupViewHolder binds.
 */
package ir.quavilin.sesoot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import ir.quavilin.sesoot.holder.GroupViewHolder;
import ir.quavilin.sesoot.model.BucketRow;
import ir.quavilin.sesoot.model.MenuItem;
import ir.quavilin.adapter.BaseRecyclerAdapter;
import ir.quavilin.adapter.RecyclerListAdapter;
import ir.quavilin.util.view.ViewUtils;

public class GridAdapter extends RecyclerListAdapter {
    Context adapterContext;
    int childLayoutResId;
    int childCount;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * childLayout is the layout of each item slot; childCount is the number of slots in a row.
     */
    public GridAdapter(Context context, ViewGroup parent, int childLayout, int childCount) {
        super(context, parent, null);
        this.adapterContext = context;
        this.childLayoutResId = childLayout;
        this.childCount = childCount;
    }

    @Override
    public BaseRecyclerAdapter.ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // Every row gets a new BucketRow built from the same child layout and count, with the
        // parent's background copied onto it.
        BucketRow bucketRow = new BucketRow(context);
        bucketRow.setChildLayout(childLayoutResId);
        bucketRow.setChildCount(childCount);
        ViewUtils.setBackground(bucketRow, parent.getBackground());
        return new GroupViewHolder(bucketRow, adapterContext);
    }

    // number of rows, each holding childCount items
    @Override
    public int getItemCount() {
        // With 7 items and childCount 3: 7 / 3 = 2 full rows, remainder 1 adds a third row.
        if (childCount != 0) {
            int count = super.getItemCount();
            int rowCount = count / childCount;
            if ((count % childCount) > 0) {
                rowCount++;
            }
            return rowCount;
        } else {
            // With childCount 0, the raw item count is returned unchanged.
            return super.getItemCount();
        }
    }

    // items of one row; slots past the last item are null
    @Override
    public Object getItem(int position) {
        // For row 2 with childCount 3, the slots read items 6, 7 and 8; with 7 items that gives
        // [item 6, null, null].
        int base = position * childCount;
        int i;
        int itemCount = super.getItemCount();
        MenuItem[] items = new MenuItem[childCount];
        for (i = 0; i < childCount; i++) {
            int index = base + i;
            if (index < itemCount) {
                // The underlying items must be MenuItem instances, or this cast throws.
                items[i] = (MenuItem) super.getItem(index);
            } else {
                items[i] = null;
            }
        }
        return items;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
