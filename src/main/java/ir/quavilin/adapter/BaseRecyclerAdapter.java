/*
 * Keeps a list of items for a RecyclerView and binds each one to an ItemViewHolder that subclasses
 * build in createHolder. Binding runs in a fixed order: onBindViewHolder sets the click listener,
 * adjusts padding for the first and last rows, then calls bindHolder, which passes
 * getItem(position) and the position to holder.bind. A holder can supply extra padding through
 * getExtraPadding. Its own top and bottom padding is saved the first time it is changed and
 * restored when the holder is rebound to a middle row.
 */
package ir.quavilin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ir.quavilin.tabs.HeightMeasurer;

/**
 * Provides a good base to be extended by other recycler view adapters
 */

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Live list that getItems hands out as is. addItems appends here without notifying the
     * RecyclerView, so callers have to do that themselves.
     */
    protected ArrayList<Object> items = new ArrayList<>();
    protected LayoutInflater inflater;
    protected Context context;
    /**
     * Public and possibly null; HeaderViewHolder reads it each time it binds.
     */
    public HeightMeasurer heightMeasurer;
    protected ViewGroup parent;
    protected OnItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context, ViewGroup parent, HeightMeasurer heightMeasurer) {
        this.context = context;
        this.parent = parent;
        this.heightMeasurer = heightMeasurer;
        inflater = LayoutInflater.from(context);
    }

    public void addItems(List<?> data) {
        items.addAll(data);
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createHolder can only return an ItemViewHolder.
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // apply click listener...
        if (itemClickListener != null) {
            // The position is captured inside the listener, so the listener is set again on every
            // bind to stay current as holders move between rows.
            holder.setClickListener(itemClickListener, position);
        }
        // Runs before bindHolder, so any padding that bind sets itself, as HeaderViewHolder does,
        // replaces what this step applied.
        holder.applyPadding(position, getItemCount());
        // invoke bind
        bindHolder(holder, position);
    }

    /**
     * Overridable hook; by default the position reaches bind as args[0].
     */
    public void bindHolder(ItemViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    public abstract ItemViewHolder createHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for positions outside 0 to size-1.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    public ViewGroup getParentView() {
        return parent;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    /**
     * Besides the padding logic, it carries inUse and reusable, which are read only by
     * RecyclerListAdapter's holder cache.
     */
    public abstract static class ItemViewHolder<T> extends RecyclerView.ViewHolder {
        // returned by getExtraPadding() when no extra padding should be applied
        static final int NO_EXTRA_PADDING = 999999999;

        /**
         * Starts true because a new holder is handed out at once; RecyclerListAdapter.refresh sets
         * it to false.
         */
        boolean inUse = true;
        /**
         * RecyclerListAdapter checks this only for the first holder of a view type; false keeps
         * that holder out of its cache.
         */
        final boolean reusable;

        public ItemViewHolder(View itemView) {
            this(itemView, true);
        }

        public ItemViewHolder(View itemView, boolean reusable) {
            super(itemView);
            this.reusable = reusable;
        }

        public abstract void bind(T item, Object... args);

        public void setClickListener(final OnItemClickListener listener, final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(itemView, position);
                }
            });
        }

        /**
         * Example: a holder has padding 8 on top and 8 on the bottom, and its extra padding is 40.
         * Bound at position 0, it gets top 40 and bottom 8, and 8/8 is saved. Bound later at
         * position 3, applied stays false, so 8/8 is restored and savedPadding is cleared. With a
         * single item, position 0 is also the last position, and only the top gets the extra
         * padding.
         */
        public void applyPadding(int position, int totalCount) {
            int extraPadding;
            boolean applied = false;
            if (position == 0 || position == totalCount - 1)
                if ((extraPadding = getExtraPadding()) != NO_EXTRA_PADDING) {
                    applied = true;
                    // Saves only when nothing is saved yet, so a second bind at an edge row does
                    // not record padding that was already extended.
                    savePadding();
                    int paddingTop = position == 0 ? extraPadding : savedPadding[0];
                    int paddingBottom = position == 0 ? savedPadding[1] : extraPadding;
                    itemView.setPadding(itemView.getPaddingLeft(), paddingTop,
                            itemView.getPaddingRight(), paddingBottom);
                }
            if (!applied && savedPadding != null) {
                itemView.setPadding(itemView.getPaddingLeft(), savedPadding[0],
                        itemView.getPaddingRight(), savedPadding[1]);
                savedPadding = null;
            }
        }

        private void savePadding() {
            if (savedPadding == null) {
                savedPadding = new int[2];
                savedPadding[0] = itemView.getPaddingTop();
                savedPadding[1] = itemView.getPaddingBottom();
            }
        }

        /**
         * Override to return the extra padding. It replaces, rather than adds to, the top padding
         * on the first row or the bottom padding on the last row.
         */
        public int getExtraPadding() {
            return NO_EXTRA_PADDING;
        }

        /**
         * Original top padding at [0] and bottom padding at [1]; null while the holder shows its
         * own padding.
         */
        int[] savedPadding;
    }

    /**
     * Spacer header whose top padding equals the height measurer's total height. It binds nothing
     * and leaves the padding unchanged when heightMeasurer is null.
     */
    protected class HeaderViewHolder extends ItemViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object object, Object... args) {
            // Left, right and bottom padding are set to 0 as well.
            if (heightMeasurer != null)
                itemView.setPadding(0, heightMeasurer.getTotalHeight(), 0, 0);
        }
    }
}
