/*
 * Draws an image span centred on the vertical middle of the text, instead of on the baseline where
 * ImageSpan places it by default.
 */
package com.obvenix.common.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 图片垂直居中的ImageSpan
 */
public class VerticalImageSpan extends ImageSpan {
	public VerticalImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
	                 float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// The text middle is y + (ascent + descent) / 2, with ascent negative, and the image's
		// half height is subtracted. Example: y 100, ascent -30 and descent 10 give 90; a drawable
		// 20 high gives transY 80, so it spans 80 to 100.
		int transY = ((y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2);//计算y方向的位移

		// save and restore keep the translation from affecting later drawing on the same canvas.
		canvas.save();
		canvas.translate(x, transY);//绘制图片位移一段距离
		b.draw(canvas);
		canvas.restore();
	}

}
