/*
 * Converts dp values to pixels with the display density of the app context.
 */
package com.obvenix.credit.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.obvenix.credit.CreditApplication;

/**
 *  根据手机的分辨率从 dp 的单位 转成为 px(像素)
 */
public class DensityUtils {

    private static Context appContext = CreditApplication.getContext();

    public static int dp2px(float dp) {
        final float scale = appContext.getResources().getDisplayMetrics().densityDpi;
        // densityDpi over 160 gives the scale, and adding 0.5 before truncation rounds; 10 dp at
        // 480 dpi gives 30.5, so 30.
        return (int) (dp * (scale / DisplayMetrics.DENSITY_DEFAULT) + 0.5f);
    }

}
