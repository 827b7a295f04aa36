/*
 * LinearLayout fed by a ListAdapter. setAdapter moves the DataSetObserver from the old adapter to
 * the new one, and a new adapter or any change notification rebuilds every child from getView.
 * Item taps go through per-child click listeners to an AdapterView-style listener.
 */
package com.obvenix.credit.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A vertical list without scrolling: one child per adapter item, rebuilt whenever the adapter
 * reports a change.
 */
public class VerticalLinearLayout extends LinearLayout {

    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public VerticalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering first stops the old adapter from rebuilding this layout after it has
            // been replaced.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Rebuilds at once, also for a null adapter, which just clears the children.
        rebuild();
    }

    /**
     * The listener gets a null AdapterView, the tapped child and its position.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Children are made anew (no convertView), so a row never gets a view of another type.
     */
    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Every item is made and added on each rebuild, so a change of any one item recreates all
        // rows.
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so that each child's listener keeps its own position.
            final int position = i;
            View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The listener field and the item id are read at tap time, so a listener
                        // set after setAdapter still receives clicks.
                        onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
            addView(child);
        }
    }
}
