/*
 * Supplies the dot drawables for a rollviewpager ShapeHintView indicator: one color for the
 * focused page and another for the rest. Both make methods build a filled GradientDrawable with
 * the same sizing rule. A positive cornerRadius gives a circle with a diameter of twice that many
 * dp; otherwise the dot is 8 dp square with 4 dp corners, which is also a circle.
 */
package com.obvenix.credit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.jude.rollviewpager.hintview.ShapeHintView;

public class ColorPointHintView extends ShapeHintView {
    private int focusColor;
    private int normalColor;
    /**
     * Dot radius in dp; zero or negative selects the default 8 dp dot.
     */
    private int cornerRadius;

    public ColorPointHintView(Context context, int focusColor, int normalColor, int cornerRadius) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public Drawable makeFocusDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(this.focusColor);
        // For example, cornerRadius 5 gives 5 dp corners on a 10 by 10 dp shape, so the dot is
        // fully round.
        if (this.cornerRadius > 0) {
            gradientDrawable.setCornerRadius(com.jude.rollviewpager.Util.dip2px(getContext(), this.cornerRadius));
            gradientDrawable.setSize(com.jude.rollviewpager.Util.dip2px(getContext(), this.cornerRadius * 2), com.jude.rollviewpager.Util.dip2px(getContext(), this.cornerRadius * 2));
        } else {
            gradientDrawable.setCornerRadius(com.jude.rollviewpager.Util.dip2px(getContext(), 4.0f));
            gradientDrawable.setSize(com.jude.rollviewpager.Util.dip2px(getContext(), 8.0f), com.jude.rollviewpager.Util.dip2px(getContext(), 8.0f));
        }
        return gradientDrawable;
    }

    @Override
    public Drawable makeNormalDrawable() {
        // Same shape as the focus drawable but in normalColor; a change to the sizing must be made
        // in both methods, or focused and normal dots will differ in size.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(this.normalColor);
        if (this.cornerRadius > 0) {
            gradientDrawable.setCornerRadius(com.jude.rollviewpager.Util.dip2px(getContext(), this.cornerRadius));
            gradientDrawable.setSize(com.jude.rollviewpager.Util.dip2px(getContext(), this.cornerRadius * 2), com.jude.rollviewpager.Util.dip2px(getContext(), this.cornerRadius * 2));
        } else {
            gradientDrawable.setCornerRadius(com.jude.rollviewpager.Util.dip2px(getContext(), 4.0f));
            gradientDrawable.setSize(com.jude.rollviewpager.Util.dip2px(getContext(), 8.0f), com.jude.rollviewpager.Util.dip2px(getContext(), 8.0f));
        }
        return gradientDrawable;
    }
}
