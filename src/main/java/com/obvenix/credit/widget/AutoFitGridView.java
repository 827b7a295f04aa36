/*
 * A GridView that measures tall enough to show all of its rows instead of scrolling, by overriding
 * the height spec it passes to GridView's own measurement.
 */
package com.obvenix.credit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AutoFitGridView extends GridView {
    public AutoFitGridView(Context context) {
        super (context);
    }

    public AutoFitGridView(Context context, AttributeSet attrs) {
        super (context, attrs);
    }

    public AutoFitGridView(Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits the 30 bits MeasureSpec keeps for size, and AT_MOST with
        // that bound lets the grid take the full height its rows need.
        int measureSpec = MeasureSpec.makeMeasureSpec(
            Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, measureSpec);
    }
}
