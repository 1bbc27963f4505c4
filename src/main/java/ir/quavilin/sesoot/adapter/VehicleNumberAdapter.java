/*
 * A one-view-type list adapter whose holder shows a saved plate as a single line of text, built by
 * VehicleType from the ApiResponse.
 */
package ir.quavilin.sesoot.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ir.quavilin.sesoot.model.ApiResponse;
import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.util.VehicleType;
import ir.quavilin.adapter.BaseRecyclerAdapter;
import ir.quavilin.adapter.RecyclerListAdapter;

/**
 * Lists saved vehicle plates, each as its plate text.
 */
public class VehicleNumberAdapter extends RecyclerListAdapter {

    public VehicleNumberAdapter(Context context, ListView parent) {
        super(context, parent, null);
    }

    @Override
    public BaseRecyclerAdapter.ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // Uses the item_dropdown layout, which must hold the tv_spinner view the holder looks up.
        return new PlateViewHolder(inflater.inflate(AppResources.LayoutRes.item_dropdown, parent,
                false));
    }

    @Override
    public int getViewTypeCount() {
        // A single type means every row uses PlateViewHolder.
        return 1;
    }

    class PlateViewHolder extends BaseRecyclerAdapter.ItemViewHolder<ApiResponse> {
        TextView plateText;

        public PlateViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused on every bind.
            plateText = (TextView) itemView.findViewById(AppResources.IdRes.tv_spinner);
        }

        @Override
        public void bind(ApiResponse item, Object... args) {
            // The text comes from VehicleType.decodeVNToText; this holder does no formatting of
            // its own.
            plateText.setText(VehicleType.decodeVNToText(item));
        }
    }
}
