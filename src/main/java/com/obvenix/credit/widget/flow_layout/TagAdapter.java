/*
 * Adapter that TagFlowLayout pulls its tag views from. The layout links itself in through
 * setFlowLayout, which is what lets notifyDataSetChanged call back into it.
 */
package com.obvenix.credit.widget.flow_layout;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout. notifyDataSetChanged() rebuilds the layout it is
 * set on.
 */
public abstract class TagAdapter<T> {

    protected List<T> data;
    private TagFlowLayout flowLayout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void notifyDataSetChanged() {
        // Does nothing before the adapter is set on a layout or after the layout has switched to
        // another adapter.
        if (flowLayout != null) {
            flowLayout.refreshTags();
        }
    }

    void setFlowLayout(TagFlowLayout flowLayout) {
        this.flowLayout = flowLayout;
    }
}
