// A small replacement of the EasyRecyclerView library (com.jude.easyrecyclerview), which is not served,
// written from its callers: the view holder of RecyclerArrayAdapter, bound through setData.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    /** Inflates layoutRes for a row of parent, not attached. */
    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    /** Holds a header or footer view of RecyclerArrayAdapter. */
    BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /** Binds one item of the list; rows override it. */
    public void setData(M data) {
    }
}
