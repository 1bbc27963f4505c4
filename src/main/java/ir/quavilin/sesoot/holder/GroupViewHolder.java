package ir.quavilin.sesoot.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ir.quavilin.adapter.BaseRecyclerAdapter;
import ir.quavilin.sesoot.model.BucketRow;
import ir.quavilin.sesoot.model.MenuItem;

public class GroupViewHolder extends BaseRecyclerAdapter.ItemViewHolder<MenuItem[]> {
    MenuItemViewHolder[] itemHolders;

    public GroupViewHolder(BucketRow itemView, Context context) {
        super(itemView);

        ViewGroup[] itemViews = itemView.getChildes();

        itemHolders = new MenuItemViewHolder[itemViews.length];
        for (int i = 0; i < itemViews.length; i++)
            itemHolders[i] = new MenuItemViewHolder(itemViews[i], context);
    }

    @Override
    public void bind(MenuItem[] items, Object... parents) {
        // Each holder fills one child slot of the row; a slot left without an item is hidden.
        int childCount = itemHolders.length;

        for (int i = 0; i < childCount; i++) {
            MenuItem item = childAt(i, childCount, items);
            itemHolders[i].itemView.setVisibility(item != null ? View.VISIBLE : View.INVISIBLE);
            if (item != null) {
                MenuItemViewHolder itemHolder = itemHolders[i];

                // parents[0] must be an Integer, or the unboxing cast throws; it is read per slot
                // but never changes.
                int rowPosition = (int) parents[0];
                // The position passed on is the slot index plus twice parents[0]; with parents[0]
                // = 3, slot 1 gets 1 + 6 = 7.
                int pos = i + rowPosition * 2;
                itemHolder.bind(item, pos);
            }
        }
    }

    private MenuItem childAt(int i, int childCount, MenuItem[] menuItems) {
        i = mapIndex(i, childCount, menuItems.length, false);
        // An index past the end of the items gives null, so a row may have more slots than items.
        return (i >= menuItems.length) ? null : menuItems[i];
    }

    // Maps a child slot to an item index; the items are shown in their own order.
    public int mapIndex(int i, int childCount, int menuItemsCount, boolean reverse) {
        return i;
    }
}
