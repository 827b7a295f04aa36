/*
 * Shows credit cards in a recycler list, one row per CreditCard. OnCreateViewHolder makes a
 * CreditCardViewHolder, which inflates item_list_discover and looks up its child views once. The
 * list library then passes each row's item to setData, which casts it and calls bindCreditCard to
 * fill in the icon, title, star rating and tags. Tags are drawn by a DiscoverTagAdapter that is
 * created on a row's first bind and reused whenever the row is recycled.
 */
package com.obvenix.credit.discover.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvenix.credit.R;
import com.obvenix.credit.beans.discover.credit_card.CreditCard;
import com.obvenix.credit.widget.flow_layout.TagFlowLayout;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class CreditCardArrayAdapter extends RecyclerArrayAdapter<CreditCard> {

    public CreditCardArrayAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CreditCardViewHolder(parent);
    }

    /**
     * Holds the row's child views so that binding does not search the layout again; the same
     * holder is rebound to other cards as the list scrolls.
     */
    class CreditCardViewHolder extends BaseViewHolder {
        ImageView iconView;
        TextView nameView;
        RatingBar ratingBar;
        TagFlowLayout tagFlowLayout;
        Button applyButton;

        public CreditCardViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_list_discover);
            iconView = (ImageView) $(R.id.icon_view);
            nameView = (TextView) $(R.id.name_view);
            ratingBar = (RatingBar) $(R.id.rating_bar);
            tagFlowLayout = (TagFlowLayout) $(R.id.flow_layout);
            tagFlowLayout.setClickable(false);
            applyButton = (Button) $(R.id.apply_btn);
        }

        public void bindCreditCard(CreditCard creditCard) {
            Glide.with(getContext()).load(creditCard.getIconUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(iconView);
            nameView.setText(creditCard.getTitle());
            // Ratings above five are capped so the bar never asks for more than its five stars: 7
            // becomes 5, while 3 stays 3.
            ratingBar.setRating(creditCard.getStars() > 5 ? 5 : creditCard.getStars());
            ratingBar.setNumStars(5);
            applyButton.setClickable(false);
            tagFlowLayout.setClickable(false);
            // A recycled row already has an adapter from an earlier bind, so only its tag list is
            // swapped in; a fresh row gets a new adapter.
            if (tagFlowLayout.getTagAdapter() != null) {
                DiscoverTagAdapter tagAdapter = (DiscoverTagAdapter) tagFlowLayout.getTagAdapter();
                tagAdapter.setTags(creditCard.getTags());
                tagAdapter.notifyDataSetChanged();
            } else {
                DiscoverTagAdapter tagAdapter = new DiscoverTagAdapter(creditCard.getTags());
                tagFlowLayout.setTagAdapter(tagAdapter);
            }
        }

        @Override
        public void setData(Object data) {
            // The cast is unchecked, so this adapter must only ever hold CreditCard items.
            bindCreditCard((CreditCard) data);
        }
    }
}
