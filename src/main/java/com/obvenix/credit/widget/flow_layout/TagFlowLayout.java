/*
 * Flow layout fed by a TagAdapter. refreshTags keeps one child per item and reuses existing
 * children wherever the adapter returns them. onMeasure adds up rows to find the layout's size,
 * and onLayout places children using the same row breaks. Both passes skip GONE children and count
 * margins, which is why the layout-params overrides always produce MarginLayoutParams.
 */
package com.obvenix.credit.widget.flow_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its adapter's tag views out left to right, wrapping to a new row when a row is full.
 */
public class TagFlowLayout extends ViewGroup {

    private TagAdapter tagAdapter;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter getTagAdapter() {
        return tagAdapter;
    }

    public void setTagAdapter(TagAdapter adapter) {
        if (tagAdapter != null) {
            // Unlinks the previous adapter, so its notifyDataSetChanged no longer refreshes this
            // layout.
            tagAdapter.setFlowLayout(null);
        }
        tagAdapter = adapter;
        // Clears the children first, so views from the old adapter are never passed to the new one
        // as convertView.
        removeAllViews();
        if (adapter != null) {
            adapter.setFlowLayout(this);
        }
        refreshTags();
    }

    /**
     * Rebinds the children to the adapter's data, passing the existing child at each position
     * back to the adapter for reuse.
     */
    void refreshTags() {
        int count = tagAdapter == null ? 0 : tagAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Positions beyond the current children get null, which asks the adapter to create a
            // view.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View view = tagAdapter.getView(i, old, this);
            // A different view replaces the old one at the same index; a reused view is left in
            // place.
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
        }
        if (getChildCount() > count) {
            // Drops children left over when the data has shrunk; e.g. 5 children and 3 items
            // removes the children at 3 and 4.
            removeViews(count, getChildCount() - count);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every child stays on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int width = 0;
        int height = 0;
        // The row width that can hold children once the horizontal padding is taken off.
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full width spec, not against the space left in
            // the current row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A new row starts only when the current row already holds something, so a child wider
            // than the space gets a row of its own; e.g. 300 px available and widths 120, 120 and
            // 100 give rows of 240 and 100.
            if (bounded && lineWidth > 0 && lineWidth + childWidth > available) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Widest row plus horizontal padding; the height adds the last row, which the loop never
        // closes.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize clamps the size to the parent's limit for AT_MOST and takes the given size
        // for EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The same wrap rule as onMeasure, applied to the laid-out width, so rows break where
            // they were measured whenever the final width equals the measured one.
            if (x > getPaddingLeft() && x + childWidth > right) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // The margins offset the child inside the slot that was measured for it.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Guarantees the MarginLayoutParams casts in onMeasure and onLayout; other params are
        // converted by generateLayoutParams.
        return p instanceof MarginLayoutParams;
    }
}
