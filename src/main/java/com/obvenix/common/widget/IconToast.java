/*
 * Builds a toast with a coloured background, an icon and a message from layout_icon_toast, and
 * keeps the latest one in a static field. Creating a new one cancels the previous toast if its
 * view is on screen, so only one of them stays visible. The text colour follows the background:
 * white for darkBackgroundColor, main_text_black for lightBackgroundColor, and the layout default
 * for any other colour.
 */
package com.obvenix.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvenix.common.R;

public class IconToast extends Toast {

    /**
     * These are ARGB ints. They are public and not final, so the exact-match checks in
     * makeIconToast compare against their current values.
     */
    public static int darkBackgroundColor = 0x88000000;
    public static int lightBackgroundColor = 0xffffffff;
    @SuppressLint("StaticFieldLeak")
    private static IconToast instance;
    private static LayoutInflater inflater;

    private IconToast(Context context) {
        super(context);
        // The inflater is taken once from the application context and reused for every later
        // toast.
        if (inflater == null) {
            inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public static IconToast makeIconToast(Context context, int bgColor, int iconId, CharSequence text) {
        return makeIconToast(context, bgColor, iconId, text, Toast.LENGTH_SHORT);
    }

    public static IconToast makeIconToast(Context context, int bgColor, int iconId, CharSequence text, int duration) {
        if (instance != null && instance.getView().isShown()) {
            instance.cancel();
        }
        // The constructor must run before inflating, because on the first call it is what sets the
        // static inflater.
        instance = new IconToast(context);
        // The temporary FrameLayout only supplies layout params for the inflated root. With
        // attachToRoot false, nothing is added to it.
        View layout = inflater.inflate(R.layout.layout_icon_toast, new FrameLayout(context), false);
        layout.findViewById(R.id.layout_bg).setBackgroundColor(bgColor);
        ((ImageView) layout.findViewById(R.id.icon_view)).setImageResource(iconId);
        TextView tvMessage = (TextView) layout.findViewById(R.id.message_view);
        tvMessage.setText(text);
        // This is an exact int match: 0x88000000 gives white text, while a close colour such as
        // 0x99000000 keeps the layout's text colour.
        if (bgColor == darkBackgroundColor) {
            tvMessage.setTextColor(Color.WHITE);
        } else if (bgColor == lightBackgroundColor) {
            tvMessage.setTextColor(context.getResources().getColor(R.color.main_text_black));
        }
        instance.setView(layout);
        instance.setDuration(duration);
        // The toast is centred and moved 200 pixels up by the negative y offset.
        instance.setGravity(Gravity.CENTER, 0, -200);
        return instance;
    }

}
