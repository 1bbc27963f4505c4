// Stand-in for the support library's RecyclerView (v7 recyclerview): only its Adapter and
// ViewHolder, which the app's list adapters extend; the lists themselves are framework ListViews.
package android.support.v7.widget;

import android.view.View;
import android.view.ViewGroup;

public class RecyclerView {

    public abstract static class Adapter<VH extends ViewHolder> {

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** No id (-1) unless a subclass gives one. */
        public long getItemId(int position) {
            return -1;
        }

        /**
         * Always false: unlike the support library, there is no setHasStableIds.
         */
        public final boolean hasStableIds() {
            return false;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
