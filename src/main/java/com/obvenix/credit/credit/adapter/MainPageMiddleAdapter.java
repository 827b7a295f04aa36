/*
 * Shows the middle cells of the main page. Each cell is built from a map holding an icon resource
 * under "resId", a label under "text" and a value under "type". getView inflates a cell only when
 * no recycled view is given, keeps the view holder in a view tag for reuse, and stores the item's
 * type on the cell under tag_view_type so code that holds the view can read it back.
 */
package com.obvenix.credit.credit.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseListAdapter;

import java.util.List;
import java.util.Map;

public class MainPageMiddleAdapter extends BaseListAdapter<Map<String, Object>> {
    public MainPageMiddleAdapter(List<Map<String, Object>> items) {
        this.items = items;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        MainPageViewHolder viewHolder;
        if (contentView == null) {
            contentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_page_middle_item, viewGroup, false);
            viewHolder = new MainPageViewHolder(contentView);
        } else {
            // Recycled views already carry their holder under tag_view_holder, set in the holder's
            // constructor when the view was first inflated.
            viewHolder = (MainPageViewHolder) contentView.getTag(R.id.tag_view_holder);
        }

        Map<String, Object> item = getItem(position);

        contentView.setTag(R.id.tag_view_type, item.get("type"));

        // "resId" must hold an Integer and "text" must be present, since both are cast or
        // converted without a check.
        viewHolder.icon.setImageResource(((Integer) item.get("resId")));
        viewHolder.label.setText(item.get("text").toString());

        // An empty label hides the icon with INVISIBLE rather than GONE, so the cell keeps its
        // size.
        if (!TextUtils.isEmpty(item.get("text").toString())) {
            viewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        }

        return contentView;
    }

    private class MainPageViewHolder {
        private ImageView icon;
        private TextView label;

        MainPageViewHolder(View convertView) {
            icon = convertView.findViewById(R.id.image);
            label = convertView.findViewById(R.id.text);
            convertView.setTag(R.id.tag_view_holder, this);
        }
    }
}
