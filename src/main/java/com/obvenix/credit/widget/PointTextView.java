/*
 * TextView that can reserve left padding and draw a filled circle, in the current text colour,
 * centred on its first line. setShowPoint adjusts the padding, and onDraw paints the bullet after
 * the text has been drawn.
 */
package com.obvenix.credit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can draw a bullet before its first line.
 */
public class PointTextView extends TextView {

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showPoint;
    /**
     * The left padding as set at construction; the bullet room is always added to this value, so
     * toggling the bullet repeatedly never accumulates padding.
     */
    private final int basePaddingLeft;

    public PointTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaddingLeft = getPaddingLeft();
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
        // Room for the bullet: one text height to the left of the text.
        int room = showPoint ? (int) getTextSize() : 0;
        setPadding(basePaddingLeft + room, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getLayout is null until the text has been laid out, so no bullet is drawn before then.
        if (showPoint && getLayout() != null) {
            pointPaint.setColor(getCurrentTextColor());
            // The bullet scales with the text: at a 36 px text size its radius is 6 px and its
            // centre sits 18 px right of the base padding, inside the 36 px that setShowPoint
            // added.
            float radius = getTextSize() / 6;
            float centerY = getPaddingTop() + (getLayout().getLineTop(0) + getLayout().getLineBottom(0)) / 2f;
            canvas.drawCircle(basePaddingLeft + getTextSize() / 2, centerY, radius, pointPaint);
        }
    }
}
