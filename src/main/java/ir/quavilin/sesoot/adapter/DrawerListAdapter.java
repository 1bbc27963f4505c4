/*
 * RecyclerView adapter for navigation drawer entries. Each row uses the item_drawer layout and
 * shows a title and an image; the image is referenced by name in DrawerItem and turned into a
 * drawable id at bind time with the adapter's context.
 */
package ir.quavilin.sesoot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.quavilin.sesoot.model.DrawerItem;
import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.util.ResourceHelper;
import ir.quavilin.adapter.BaseRecyclerAdapter;
import ir.quavilin.adapter.RecyclerListAdapter;

public class DrawerListAdapter extends RecyclerListAdapter {
    Context adapterContext;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public DrawerListAdapter(Context context, ViewGroup parent) {
        // Starts with no items; entries are supplied later through the base class.
        super(context, parent, null);
        this.adapterContext = context;
    }

    @Override
    public BaseRecyclerAdapter.ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // The adapter's context is passed to every holder for the drawable lookup in bind.
        return new DrawerItemViewHolder(inflater.inflate(AppResources.LayoutRes.item_drawer,
                parent, false), adapterContext);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    class DrawerItemViewHolder extends BaseRecyclerAdapter.ItemViewHolder<DrawerItem> {
        View itemView;
        TextView titleText;
        ImageView imageView;
        /**
         * Needed only to resolve the image name to a resource id.
         */
        Context context;

        public DrawerItemViewHolder(View itemView, Context context) {
            super(itemView);
            this.itemView = itemView;
            titleText = (TextView) itemView.findViewById(AppResources.IdRes.tv_title);
            imageView = (ImageView) itemView.findViewById(AppResources.IdRes.iv_image);
            this.context = context;
        }

        /**
         * Extra args are ignored; title and image come from the item alone.
         */
        @Override
        public void bind(DrawerItem item, Object... args) {
            if (titleText != null) {
                titleText.setText(item.title);
            }
            if (imageView != null) {
                // The id is resolved from the name on every bind, not cached.
                imageView.setImageResource(ResourceHelper.getDrawableId(item.imageName,
                        context));
            }
        }
    }
}
