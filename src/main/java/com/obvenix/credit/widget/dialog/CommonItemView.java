/*
 * A compound list row that inflates its own layout holding a left icon, a left text and a right
 * text, then styles those views from the CommonItemLayout attributes given in XML. Only the
 * two-argument constructor, which Android calls when inflating from XML, inflates the layout and
 * reads attributes; the other two constructors only call the superclass.
 */
package com.obvenix.credit.widget.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvenix.credit.R;

public class CommonItemView extends RelativeLayout {

    public CommonItemView(Context context) {
        super(context);
    }

    public CommonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private ImageView leftIcon;
    private TextView leftText;
    private TextView rightText;

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attaching the inflated layout directly under this RelativeLayout is what lets the
        // findViewById calls below find the three child views.
        LayoutInflater.from(context).inflate(R.layout.item_common_layout, this, true);


        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftText = (TextView) findViewById(R.id.left_text);
        rightText = (TextView) findViewById(R.id.right_text);


        // 属性下标: 0 文字大小, 1 文字颜色, 2 左侧文字, 3 左侧图标, 4 右侧文字
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonItemLayout);
        if (array != null) {


            //1. 系统可以帮我们解析出属性值
            int textColor = array.getColor(R.styleable.CommonItemLayout_itemTextColor, getResources().getColor(R.color.main_text_black));
            leftText.setTextColor(textColor);
            float textSize = array.getDimension(R.styleable.CommonItemLayout_itemTextSize, 15.0F);
            // getDimension already converts the XML value to pixels, so the size is applied in
            // pixel units to avoid scaling it twice; for example, 15sp at a scaled density of 2
            // arrives as 30 and is shown as 30px.
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // Only the left text gets the colour and size attributes; the right text keeps its
            // layout styling. A missing leftText attribute yields null, which shows as empty text.
            leftText.setText(array.getString(R.styleable.CommonItemLayout_leftText));


            //1. 系统可以帮我们解析出属性值
            int resourceId = array.getResourceId(R.styleable.CommonItemLayout_leftIcon, R.drawable.icon_praise);
            // The icon is set as the background, so it stretches to the ImageView's bounds rather
            // than being drawn as its image.
            leftIcon.setBackgroundResource(resourceId);

            rightText.setText(array.getString(R.styleable.CommonItemLayout_rightText));

        }
    }
}
