/*
 * Progress dialog whose message view is looked up once in the constructor and then updated by
 * setMessage.
 */
package com.obvenix.credit.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvenix.credit.R;

/**
 * Modal progress dialog: a spinner with a message under it.
 */
public class LoadingDialog2 extends Dialog {

    private TextView messageView;

    public LoadingDialog2(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_loading);
        messageView = (TextView) findViewById(R.id.loading_message);
    }

    /**
     * An empty message hides the text and leaves the spinner alone.
     */
    public void setMessage(String message) {
        messageView.setText(message);
        // Null counts as empty here as well, so passing null also hides the text.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
