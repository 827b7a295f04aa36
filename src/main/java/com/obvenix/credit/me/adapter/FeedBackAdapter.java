/*
 * RecyclerView adapter over a list of FeedBackItem, reporting the list's size as its item count.
 */
package com.obvenix.credit.me.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obvenix.credit.me.bean.FeedBackItem;

import java.util.List;

public class FeedBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FeedBackItem> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

}
