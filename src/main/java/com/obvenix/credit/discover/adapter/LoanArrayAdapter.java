/*
 * Shows loans in a recycler list, one row per Loan, using the same item_list_discover row layout
 * as the credit card list. OnCreateViewHolder makes a LoanViewHolder that looks up its views once.
 * setData casts each item and calls bindLoan to fill in the icon, title, star rating and tags.
 * Each row's tags go through a DiscoverTagAdapter that is created on the first bind and reused
 * after recycling.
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
import com.obvenix.credit.beans.discover.loan.Loan;
import com.obvenix.credit.widget.flow_layout.TagFlowLayout;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class LoanArrayAdapter extends RecyclerArrayAdapter<Loan> {

    public LoanArrayAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LoanViewHolder(parent);
    }

    /**
     * Holds the row's child views so that binding does not search the layout again; the same
     * holder is rebound to other loans as the list scrolls.
     */
    class LoanViewHolder extends BaseViewHolder {
        ImageView iconView;
        TextView nameView;
        RatingBar ratingBar;
        TagFlowLayout tagFlowLayout;
        Button applyButton;

        public LoanViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_list_discover);
            iconView = (ImageView) $(R.id.icon_view);
            nameView = (TextView) $(R.id.name_view);
            ratingBar = (RatingBar) $(R.id.rating_bar);
            tagFlowLayout = (TagFlowLayout) $(R.id.flow_layout);
            applyButton = (Button) $(R.id.apply_btn);
            tagFlowLayout.setClickable(false);
        }

        public void bindLoan(Loan loan) {
            Glide.with(getContext()).load(loan.getIconUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(iconView);
            nameView.setText(loan.getTitle());
            // Ratings above five are capped to match the five-star bar: 6 becomes 5, while 4 stays
            // 4.
            ratingBar.setRating(loan.getStars() > 5 ? 5 : loan.getStars());
            ratingBar.setNumStars(5);
            applyButton.setClickable(false);
            tagFlowLayout.setClickable(false);
            // A recycled row keeps its adapter from an earlier bind and only gets the new tag
            // list; a fresh row gets a new adapter.
            if (tagFlowLayout.getTagAdapter() != null) {
                DiscoverTagAdapter tagAdapter = (DiscoverTagAdapter) tagFlowLayout.getTagAdapter();
                tagAdapter.setTags(loan.getTags());
                tagAdapter.notifyDataSetChanged();
            } else {
                DiscoverTagAdapter tagAdapter = new DiscoverTagAdapter(loan.getTags());
                tagFlowLayout.setTagAdapter(tagAdapter);
            }
        }

        @Override
        public void setData(Object data) {
            // The cast is unchecked, so this adapter must only ever hold Loan items.
            bindLoan((Loan) data);
        }
    }
}
