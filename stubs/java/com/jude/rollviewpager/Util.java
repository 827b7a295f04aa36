// A small replacement of the RollViewPager library (com.jude.rollviewpager), which is not served,
// written from its callers: the dp-to-pixel helper of its hint views.
package com.jude.rollviewpager;

import android.content.Context;

public class Util {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
