/*
 * Renders equal-width text tabs for a ViewPager and draws a hover image beneath them. The pager
 * listener feeds two paths: onPageScrolled stores position and positionOffset and redraws, so
 * dispatchDraw slides the image between tabs as the pager scrolls, while onPageSelected recolours
 * the tab texts. setTitles and setViewPager can come in either order, because both reapply the
 * selection from the stored position. A tap on a tab is only reported to the listener and does not
 * change the pager page here.
 */
package com.obvenix.credit.widget.view_pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of title tabs over a ViewPager, with a hover image under the current tab that follows
 * the pager's scrolling. A tap on a tab goes to the OnTitleTabClickListener.
 */
public class ViewPagerTitleTabView extends LinearLayout {

    private static final int COLOR_SELECTED = 0xFF427FF2;
    private static final int COLOR_NORMAL = 0xFF666666;

    public interface OnTitleTabClickListener {
        void onTitleTabClick(View v, int index);
    }

    private OnTitleTabClickListener titleTabClickListener;
    private Drawable hoverDrawable;
    /**
     * position plus positionOffset is a fractional tab index, such as 1.5 halfway between tab 1
     * and tab 2.
     */
    private int position;
    private float positionOffset;

    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Qualified with the outer class because the callback's parameters hide these fields.
            ViewPagerTitleTabView.this.position = position;
            ViewPagerTitleTabView.this.positionOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public ViewPagerTitleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTitles(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // A final copy, so each tab's click callback reports its own index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleTabClickListener != null) {
                        titleTabClickListener.onTitleTabClick(v, index);
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally, which dispatchDraw relies on when it
            // divides the width by the child count.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(position);
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        position = viewPager.getCurrentItem();
        // Offset is reset so the hover image starts exactly under the pager's current tab.
        positionOffset = 0;
        selectTab(position);
    }

    public void setHoverBitmap(int drawableResId) {
        hoverDrawable = ContextCompat.getDrawable(getContext(), drawableResId);
        invalidate();
    }

    public void setOnTitleTabClickListener(OnTitleTabClickListener listener) {
        this.titleTabClickListener = listener;
    }

    private void selectTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    /**
     * Draws the hover image centred at the bottom of the tab the pager is on, moved along by the
     * scroll offset. Without an intrinsic size it spans the tab and is 3 dp high.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverDrawable == null || getChildCount() == 0) {
            return;
        }
        // Drawn after the children, so the image lies over them. Example: width 900 with 3 tabs
        // gives tabWidth 300, and a 100 px image at position 1, offset 0.5 gets left = 1.5 × 300 +
        // 100 = 550.
        float tabWidth = getWidth() / (float) getChildCount();
        int width = hoverDrawable.getIntrinsicWidth() > 0 ? hoverDrawable.getIntrinsicWidth() : (int) tabWidth;
        int height = hoverDrawable.getIntrinsicHeight() > 0 ? hoverDrawable.getIntrinsicHeight()
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        int left = (int) ((position + positionOffset) * tabWidth + (tabWidth - width) / 2);
        hoverDrawable.setBounds(left, getHeight() - height, left + width, getHeight());
        hoverDrawable.draw(canvas);
    }
}
