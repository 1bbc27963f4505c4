/*
 * Spinner-style adapter over card-number strings that shows each number beside its bank logo.
 * getView inflates dropdown_card once per recycled row and caches the looked-up views in a holder
 * stored as the view's tag, so later binds skip findViewById. The logo comes from parsing the same
 * string into a Card.
 */
package ir.quavilin.sesoot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.quavilin.sesoot.model.Card;
import ir.quavilin.sesoot.res.AppResources;

import java.util.List;

public class CardDropdownAdapter extends ArrayAdapter<String> {

    public CardDropdownAdapter(Context context, List<String> items) {
        super(context, AppResources.LayoutRes.dropdown_card, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DropdownViewHolder holder;

        // A null convertView means no row is available for reuse; otherwise the tag set here on
        // first inflation holds the cached views.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.dropdown_card, parent,
                    false);

            holder = new DropdownViewHolder();
            holder.numberText = (TextView) convertView.findViewById(AppResources.IdRes.tv_card_number);
            holder.logoImage = (ImageView) convertView.findViewById(AppResources.IdRes.iv_logobank);

            convertView.setTag(holder);
        } else {
            holder = (DropdownViewHolder) convertView.getTag();
        }

        // The null checks let the layout omit either view without a crash.
        if (holder.numberText != null) {
            holder.numberText.setText(getItem(position));
        }

        if (holder.logoImage != null) {
            // The string is parsed again on every bind; the logo resource comes from the parsed
            // card's bank id.
            holder.logoImage.setImageResource(Card.parse(getItem(position)).getBankId());
        }

        return convertView;
    }

    static class DropdownViewHolder {
        TextView numberText;
        ImageView logoImage;
    }
}
