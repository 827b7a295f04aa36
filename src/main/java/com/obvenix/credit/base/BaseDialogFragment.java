/*
 * Base for the app's dialog fragments. On creation it logs the concrete class as
 * UI[package.Class]. Before the view is built it removes the dialog window's title and makes its
 * background transparent. It also provides a lazily created loading dialog and a toast helper.
 * onClick is empty, so subclasses that handle clicks override it.
 */
package com.obvenix.credit.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obvenix.common.util.LogUtils;
import com.obvenix.common.widget.MessageToast;
import com.obvenix.credit.R;
import com.obvenix.credit.widget.LoadingDialog2;

public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
    private LoadingDialog2 loadingDialog;

    /**
     * dismiss loading dialog
     */
    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * show loading dialog
     *
     * @param message message
     */
    protected void showLoading(String message) {
        // The dialog is created from getContext() on first use, so the fragment must already be
        // attached.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog2(getContext(), R.style.loading_dialog);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * show toast
     *
     * @param message message
     */
    protected void showToast(String message) {
        MessageToast.makeText(getContext(), message).show();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> clazz = getClass();
        StringBuilder builder = new StringBuilder();
        // Package.toString() returns "package " followed by the name, so substring(8) keeps only
        // the name; for CommonDialogFragment the log reads
        // UI[com.obvenix.credit.base.CommonDialogFragment].
        builder.append(clazz.getPackage().toString().substring(8))
                .append(".")
                .append(clazz.getSimpleName());
        LogUtils.log("UI[" + builder.toString() + "]");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs before a
        // subclass inflates its layout; with the transparent window background, only the inflated
        // layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
