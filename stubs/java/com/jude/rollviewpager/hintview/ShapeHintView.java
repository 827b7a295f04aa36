// A small replacement of the RollViewPager library (com.jude.rollviewpager), which is not served,
// written from its callers: a row of dots, the current page's drawn with makeFocusDrawable(), the
// others with makeNormalDrawable().
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jude.rollviewpager.HintView;
import com.jude.rollviewpager.Util;

public abstract class ShapeHintView extends LinearLayout implements HintView {

    public ShapeHintView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public abstract Drawable makeFocusDrawable();

    public abstract Drawable makeNormalDrawable();

    @Override
    public void initView(int length) {
        removeAllViews();
        setGravity(Gravity.CENTER);
        int margin = Util.dip2px(getContext(), 4);
        for (int i = 0; i < length; i++) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(new ImageView(getContext()), params);
        }
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {
        // A drawable of its own for each dot, as one drawable cannot sit in several views.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(i == current ? makeFocusDrawable() : makeNormalDrawable());
        }
    }
}
