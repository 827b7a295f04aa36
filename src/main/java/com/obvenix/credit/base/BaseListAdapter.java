/*
 * Generic base for ListView-style adapters backed by the items list. Count and items are read
 * straight from that list, and each item's id is its position. Subclasses still provide getView
 * and fill the list themselves. The null-tolerant setters let row code skip views that a
 * particular row layout does not have.
 */
package com.obvenix.credit.base;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Starts as an empty ArrayList, so getCount returns 0 until a subclass adds items.
     */
    protected List<T> items;

    protected BaseListAdapter() {
        items = new ArrayList<>();
    }

    /**
     * set view visibility,same as View#setVisibility(int visibility)
     *
     * @param view       view
     * @param visibility visibility
     */
    protected void setViewVisibility(View view, int visibility) {
        if (view != null)
            view.setVisibility(visibility);
    }

    /**
     * set image resource,same as ImageView#setImageResource(int resId)
     *
     * @param imageView image view
     * @param resId     resource id
     */
    protected void setImageRes(ImageView imageView, int resId) {
        if (imageView != null)
            imageView.setImageResource(resId);
    }

    /**
     * set  text color,same as TextView#setTextColor(int color)
     *
     * @param textView text view
     * @param color    color
     */
    protected void setTextColor(TextView textView, int color) {
        if (textView != null)
            textView.setTextColor(color);
    }

    /**
     * set  text,same as TextView#setText(String text)
     *
     * @param textView text view
     * @param text     text
     */
    protected void setTextValue(TextView textView, String text) {
        if (textView != null)
            textView.setText(text);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Delegates to List.get, so a position outside 0..getCount()-1 throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, for example 3 for the fourth row, so the ids change
        // whenever items are inserted or removed.
        return position;
    }
}
