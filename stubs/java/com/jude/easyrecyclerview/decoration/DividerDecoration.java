// A small replacement of the EasyRecyclerView library (com.jude.easyrecyclerview), which is not served,
// written from its callers: a solid divider line under each row of a RecyclerView.
package com.jude.easyrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;
    private final int paddingLeft;
    private final int paddingRight;
    private boolean drawLastItem = true;

    /** height and paddings in pixels. */
    public DividerDecoration(int color, int height, int paddingLeft, int paddingRight) {
        paint.setColor(color);
        this.height = height;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    public void setDrawLastItem(boolean drawLastItem) {
        this.drawLastItem = drawLastItem;
    }

    /** Rows only: headers and footers of RecyclerArrayAdapter have negative view types. */
    private boolean hasDivider(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || position == RecyclerView.NO_POSITION || adapter.getItemViewType(position) < 0) {
            return false;
        }
        boolean lastRow = position + 1 >= adapter.getItemCount() || adapter.getItemViewType(position + 1) < 0;
        return drawLastItem || !lastRow;
    }

    /** Drawn over the bottom edge of each row, so nothing depends on cached item offsets. */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // This stub reserves no room under rows, unlike EasyRecyclerView, whose divider sets each
        // row's bottom item offset to its height, so here the line covers the last height pixels
        // of the row itself.
        int left = parent.getPaddingLeft() + paddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent, parent.getChildAdapterPosition(child))) {
                int bottom = (int) (child.getBottom() + child.getTranslationY());
                c.drawRect(left, bottom - height, right, bottom, paint);
            }
        }
    }
}
