/*
 * Blends two ARGB colours channel by channel, scaling each difference by fraction squared so the
 * change starts slowly and speeds up toward the end.
 */
package com.obvenix.common.util;

import android.graphics.Color;

public class ColorUtil {

    /**
     * 通过渐变百分比，产生渐变颜色
     */
    public static int interpolateColor(float fraction, int startValue, int endValue) {
        int startA = Color.alpha(startValue);
        int startR = Color.red(startValue);
        int startG = Color.green(startValue);
        int startB = Color.blue(startValue);

        int endA = Color.alpha(endValue);
        int endR = Color.red(endValue);
        int endG = Color.green(endValue);
        int endB = Color.blue(endValue);

        // A fraction of 0 gives the start colour and 1 gives the end colour. Example: a channel
        // going from 0 to 200 at fraction 0.5 gives 200 × 0.25 + 0.5 = 50.5, cast to 50; the added
        // 0.5 rounds positive results, and the cast truncates toward zero.
        int currentA = (int)(startA + ((endA - startA) * fraction * fraction + 0.5));
        int currentR = (int)((endR - startR) * fraction * fraction + 0.5 + startR);
        int currentG = (int)(startG + ((endG - startG) * fraction * fraction + 0.5));
        int currentB = (int)(startB + ((endB - startB) * fraction * fraction + 0.5));

        return Color.argb(currentA, currentR, currentG, currentB);
    }
}
