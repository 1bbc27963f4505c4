/*
 * RecyclerView adapter for news entries. Each row uses the item_news layout, and its holder copies
 * a NewsItem's title, body and date into three text views, skipping any view the layout lacks.
 */
package ir.quavilin.sesoot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.quavilin.sesoot.model.NewsItem;
import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.adapter.BaseRecyclerAdapter;
import ir.quavilin.adapter.RecyclerListAdapter;

public class NewsListAdapter extends RecyclerListAdapter {
    Context adapterContext;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NewsListAdapter(Context context, ViewGroup parent) {
        // Starts with no items; the list is filled later through the base class.
        super(context, parent, null);
        this.adapterContext = context;
    }

    @Override
    public BaseRecyclerAdapter.ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, matching the single view type reported below.
        return new NewsItemViewHolder(inflater.inflate(AppResources.LayoutRes.item_news, parent,
                false), adapterContext);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    class NewsItemViewHolder extends BaseRecyclerAdapter.ItemViewHolder<NewsItem> {
        View itemView;
        TextView titleText;
        TextView descriptionText;
        TextView dateText;
        Context context;

        /**
         * Views are found once here, so binding a recycled row skips the lookups.
         */
        public NewsItemViewHolder(View itemView, Context context) {
            super(itemView);
            this.itemView = itemView;
            titleText = (TextView) itemView.findViewById(AppResources.IdRes.tv_title);
            descriptionText = (TextView) itemView.findViewById(AppResources.IdRes.tv_description);
            dateText = (TextView) itemView.findViewById(AppResources.IdRes.tv_date);
            this.context = context;
        }

        @Override
        public void bind(NewsItem item, Object... args) {
            if (titleText != null) {
                titleText.setText(item.getTitle());
            }
            if (descriptionText != null) {
                descriptionText.setText(item.getBody());
            }
            if (dateText != null) {
                dateText.setText(item.getDate());
            }
        }
    }
}
