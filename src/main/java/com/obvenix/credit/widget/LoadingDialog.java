/*
 * Fixed-content dialog that shows a success layout under the theme the caller passes in.
 */
package com.obvenix.credit.widget;

import android.app.Dialog;
import android.content.Context;

import com.obvenix.credit.R;

/**
 * Dialog telling the user that the submission went through. Its text comes from its layout; the
 * caller dismisses it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The layout is set in the constructor, so the dialog can be shown right after it is
        // created.
        setContentView(R.layout.dialog_submit_success);
    }
}
