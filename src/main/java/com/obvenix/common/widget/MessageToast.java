/*
 * Creates plain text toasts from layout_toast and keeps the last one in a static field. Each
 * makeText call cancels the previous toast if its view is on screen, then builds a fresh toast
 * with the given text and duration. Nothing is displayed until the caller calls show.
 */
package com.obvenix.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvenix.common.R;

public class MessageToast extends Toast {

    private static LayoutInflater inflater;
    private static MessageToast instance;

    private MessageToast(Context context) {
        super(context);
        // The inflater is cached from the application context and reused for every later toast.
        if (inflater == null) {
            inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public static MessageToast makeText(Context context, CharSequence text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static MessageToast makeText(Context context, CharSequence text, int duration) {
        // Only a toast whose view is currently shown is cancelled; otherwise the old toast is
        // simply replaced in the field.
        if (instance != null && instance.getView().isShown()) {
            instance.cancel();
        }
        // Construct first, because the constructor sets the inflater used on the next line.
        instance = new MessageToast(context);
        View layout = inflater.inflate(R.layout.layout_toast, new FrameLayout(context), false);
        TextView tvMessage = (TextView) layout.findViewById(R.id.message);
        tvMessage.setText(text);
        instance.setView(layout);
        instance.setDuration(duration);
        return instance;
    }
}
