/*
 * Shows a full-width dialog at the bottom of the screen with a grid of share targets and a cancel
 * button. onCreate sets the window animation, zero padding, width and gravity, then builds the
 * grid's adapter. Tapping a cell passes its position to the ShareItemListener set by the caller,
 * and cancel dismisses the dialog. setShareItems swaps the item list and refreshes the adapter, so
 * it needs onCreate to have run first, since the adapter is created there.
 */
package com.obvenix.credit.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvenix.credit.R;
import com.obvenix.credit.share.bean.ShareResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享对话框
 */

public class ShareDialog extends Dialog {

    private TextView cancelButton;

    private GridView gridView;

    private ShareItemListener itemListener;

    private ShareAdapter adapter;

    /**
     * Kept for inflating grid cells in the adapter.
     */
    private Context context;

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Forwards only the position, which the caller maps back to its own list; a listener must be
     * set before any cell is tapped.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            itemListener.onItemSelected(position);
        }
    };

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        this.context=context;
    }

    /**
     * Dismisses only while showing, so it can be called at any time.
     */
    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    public interface ShareItemListener {
        void onItemSelected(int position);
    }

    public void setItemListener(ShareItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Replaced, not copied, by setShareItems; the adapter reads it on each call.
     */
    private List<ShareResult> shareItems = new ArrayList<ShareResult>();

    public void setShareItems(List<ShareResult> shareItems) {
        this.shareItems = shareItems;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share_dialog);

        Window window = getWindow();
        window.setWindowAnimations(R.style.Animation_Bottom_Rising);
        // Clearing the decor padding together with the MATCH_PARENT width lets the dialog span the
        // full screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);

        gridView = (GridView) findViewById(R.id.share_gv);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        adapter=new ShareAdapter();
        gridView.setAdapter(adapter);
        cancelButton.setOnClickListener(cancelClickListener);
        gridView.setOnItemClickListener(itemClickListener);
    }

    public class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty list yields zero cells.
            if (shareItems != null && shareItems.size() > 0) {
                return shareItems.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return shareItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated for every position; convertView is not reused.
            View view = LayoutInflater.from(context).inflate(R.layout.shared_item, null);
            ImageView icon = (ImageView) view.findViewById(R.id.icon_iv);
            TextView name = (TextView) view.findViewById(R.id.icon_tv);
            ShareResult item=shareItems.get(position);
            // The item's icon resource id is set as the icon's background.
            icon.setBackgroundResource(item.getIconResId());
            name.setText(item.getName());
            return view;
        }
    }
}
