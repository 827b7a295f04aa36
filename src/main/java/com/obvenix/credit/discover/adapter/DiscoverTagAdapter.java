/*
 * Supplies the text chips of a TagFlowLayout from a list of strings, with one tag_view TextView
 * per entry. setTags lets a bound row swap in a new list while keeping the same adapter. getView
 * reuses a passed-in view together with the holder stored on it, rather than inflating a new view.
 */
package com.obvenix.credit.discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvenix.credit.R;

import java.util.List;

/**
 * Tag适配器
 *
 */
class DiscoverTagAdapter extends com.obvenix.credit.widget.flow_layout.TagAdapter<String> {

    DiscoverTagAdapter(List<String> data) {
        super(data);
    }

    /**
     * Replaces the list that the base adapter reads from and asks the layout to redraw.
     */
    public void setTags(List<String> tags) {
        super.data = tags;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder tagViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flow_tag, parent, false);
            tagViewHolder = new TagViewHolder(convertView);
            // The holder is stored on the view so that a later call with this view as convertView
            // can skip findViewById.
            convertView.setTag(tagViewHolder);
        } else {
            tagViewHolder = (TagViewHolder) convertView.getTag();
        }
        tagViewHolder.tagText.setText(getItem(position));
        return convertView;
    }

    private class TagViewHolder {
        private TextView tagText;

        TagViewHolder(View view) {
            tagText = (TextView) view.findViewById(R.id.tag_view);
        }
    }
}
