/*
 * ArrayAdapter of strings whose dropdown rows use a caller-given layout and text view.
 * getDropDownView inflates that layout through the hosting Activity, caches the text view in a
 * holder stored in the view's tag, and binds each string with a fixed text colour. The closed view
 * is left to ArrayAdapter's default getView.
 */
package ir.quavilin.sesoot.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.adapter.BaseRecyclerAdapter;

import java.util.Arrays;
import java.util.List;

public class DropdownAdapter extends ArrayAdapter<String> {
    private int layoutResId;
    private int textViewResId;
    private Context context;

    /**
     * Note the argument order: the text view id comes before the layout id, while the super
     * constructor takes them the other way round.
     */
    public DropdownAdapter(Context context, int layoutTextViewId, int layoutResourceId,
                           String[] objects) {
        this(context, layoutTextViewId, layoutResourceId, Arrays.asList(objects));
        this.context = context;
    }

    public DropdownAdapter(Context context, int layoutTextViewId, int layoutResourceId,
                           List<String> objects) {
        // ArrayAdapter uses these ids for the collapsed view as well.
        super(context, layoutResourceId, layoutTextViewId, objects);
        this.layoutResId = layoutResourceId;
        this.textViewResId = layoutTextViewId;
        this.context = context;
    }

    @Override
    public Resources.Theme getDropDownViewTheme() {

        return super.getDropDownViewTheme();
    }

    /**
     * The context must be an Activity; any other Context makes the cast throw on the first
     * inflation.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropdownItemViewHolder holder;

        if (convertView == null) {
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(layoutResId,
                    parent, false);
            holder = new DropdownItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DropdownItemViewHolder) convertView.getTag();
        }

        // The position is passed along but bind does not use it.
        holder.bind(getItem(position), position);

        return convertView;
    }

    private class DropdownItemViewHolder extends BaseRecyclerAdapter.ItemViewHolder<String> {
        TextView textView;

        public DropdownItemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(textViewResId);
        }

        @Override
        public void bind(String item, Object... args) {
            // The colour is applied on every bind, overriding whatever colour the layout sets.
            textView.setTextColor(context.getResources().getColor(AppResources.ColorRes.dropdown_itemtextColor));
            textView.setText(item);
        }
    }
}
