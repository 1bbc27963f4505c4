/*
 * RecyclerView adapter that shows saved cards with bank name, formatted number, card image and a
 * delete button. Items come from the shared RecyclerListAdapter base; each holder binds one Card,
 * and a tap on the delete button reports the card id and the row index passed to bind through
 * cardListener.
 */
package ir.quavilin.sesoot.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.quavilin.sesoot.callback.ValueCallback;
import ir.quavilin.sesoot.model.Card;
import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.adapter.BaseRecyclerAdapter;
import ir.quavilin.adapter.RecyclerListAdapter;

public class CardListAdapter extends RecyclerListAdapter {
    Context adapterContext;
    FragmentManager fragmentManager;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder, so every row uses the single item_card layout.
        return createHolder(parent, viewType);
    }

    /**
     * Receives the card id and index when a delete button is tapped.
     */
    ValueCallback cardListener;

    public CardListAdapter(Context context, ViewGroup parent, FragmentManager fragmentManager,
                           ValueCallback cardListener) {
        // No initial items are given; the list is filled later through the base class.
        super(context, parent, null);
        this.adapterContext = context;
        this.fragmentManager = fragmentManager;
        this.cardListener = cardListener;
    }

    @Override
    public BaseRecyclerAdapter.ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CardItemViewHolder(inflater.inflate(AppResources.LayoutRes.item_card, parent,
                false));
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Views are found once per holder; any that the layout lacks stay null and are skipped in
     * bind.
     */
    class CardItemViewHolder extends BaseRecyclerAdapter.ItemViewHolder<Card> {
        View itemView;
        TextView bankNameText;
        TextView panText;
        ImageView logoImage;
        ImageView deleteButton;

        public CardItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bankNameText = (TextView) itemView.findViewById(AppResources.IdRes.tv_bank_name);
            panText = (TextView) itemView.findViewById(AppResources.IdRes.tv_pan);
            logoImage = (ImageView) itemView.findViewById(AppResources.IdRes.iv_logo);
            deleteButton = (ImageView) itemView.findViewById(AppResources.IdRes.iv_delete);
        }

        @Override
        public void bind(final Card card, final Object... args) {
            if (bankNameText != null) {
                bankNameText.setText(card.getBankName());
            }
            if (panText != null) {
                panText.setText(card.getFormattedNumber());
            }

            if (logoImage != null) {
                logoImage.setImageResource(card.getCardImageId());
            }

            if (deleteButton != null) {
                // A new listener on each bind replaces the previous one, so a recycled row reports
                // the card it currently shows.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cardListener.onValue(card.getCardId(), (Integer) args[0]);
                    }
                });
            }
        }
    }
}
