/*
 * Shows one small dot per ViewPager page and highlights the selected page. bindViewPager registers
 * a listener that, on each page selection, recolours the dots and then forwards the position to
 * the optional PointChangeListener. The selected index is kept in current, so setPointCount
 * restores the highlight after rebuilding the dots, whichever of the two is called first.
 */
package com.obvenix.credit.widget.view_pager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvenix.credit.R;

/**
 * A row of dots, one per page, the current page's dot highlighted. Bound to a ViewPager, it
 * follows the page selection and passes it on to its PointChangeListener.
 */
public class ViewPagerPointView extends LinearLayout {

    public interface PointChangeListener {
        void onPageSelected(int position);
    }

    private PointChangeListener pointChangeListener;
    /**
     * The last selected position; if it is past the number of dots, no dot is highlighted.
     */
    private int current;

    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectPoint(position);
            if (pointChangeListener != null) {
                pointChangeListener.onPageSelected(position);
            }
        }
    };

    public ViewPagerPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setPointCount(int count) {
        removeAllViews();
        // Each dot is 6 dp square with half a dot of margin on either side, so neighbours are one
        // dot width apart; a count of 0 leaves the row empty.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            View point = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(point, params);
        }
        selectPoint(current);
    }

    public void bindViewPager(ViewPager viewPager) {
        // Removing first keeps a repeated bind from registering the same listener twice on one
        // pager.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        selectPoint(viewPager.getCurrentItem());
    }

    public void setViewPagerPointChangeListener(PointChangeListener listener) {
        this.pointChangeListener = listener;
    }

    /**
     * Builds a new oval for every dot on each call; the two colour resources decide which dot is
     * highlighted.
     */
    private void selectPoint(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.pager_point_focus : R.color.pager_point_normal));
            // A white rim keeps the dots visible on pages of their own colour.
            dot.setStroke(1, 0xFFFFFFFF);
            getChildAt(i).setBackgroundDrawable(dot);
        }
    }
}
