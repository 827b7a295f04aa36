/*
 * Static helpers that build or show the app's dialogs and icon toasts. Fragment dialogs are shown
 * on the given FragmentManager under a tag. Toasts go through the application instance, so callers
 * need no context. The list dialog is returned unshown for the caller to display.
 */
package com.obvenix.credit.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.obvenix.common.CommonApplication;
import com.obvenix.common.widget.IconToast;
import com.obvenix.credit.CreditApplication;
import com.obvenix.credit.R;
import com.obvenix.credit.base.CommonDialogFragment;

public class DialogUtils {

    public static AlertDialog createListDialog(Context context, String[] strings, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(strings, listener);
        // Returned without show(), so the caller decides when to display it. Item taps reach the
        // listener with the tapped position as which.
        final AlertDialog dialog = builder.create();
        // A touch outside cancels the dialog, and the item listener gets no call in that case.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    public static void showSetNewPwdSuccess() {
        showMessage(R.drawable.ic_set_password_success,
                CreditApplication.getInstance().getString(R.string.message_set_new_pwd_success));
    }

    public static void showMessage(int drawableId, String message) {
        // Uses the application context, so a toast can be shown without an Activity reference.
        IconToast.makeIconToast(CreditApplication.getInstance(),
                IconToast.darkBackgroundColor, drawableId, message)
                .show();
    }


    /**
     * 验证码次数超限
     */
    public static void showCodeOverrunDialog(FragmentManager fragmentManager) {
        // Each call creates a new fragment and shows it under DialogCodeOverrun.TAG.
        new DialogCodeOverrun().show(fragmentManager, DialogCodeOverrun.TAG);
    }


    /**
     * 跳转到授权页面的Dialog
     */
    public static CommonDialogFragment showGoToAuthDialog(FragmentManager fragmentManager) {

        // The strings come from the common application's resources, so no caller context is
        // needed.
        Resources resources = CommonApplication.getInstance().getResources();
        CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance(
                R.drawable.ic_who_are_you,
                resources.getString(R.string.dialog_go_to_auth_title),
                resources.getString(R.string.dialog_go_to_auth_message),
                resources.getString(R.string.dialog_go_to_auth_positive),
                resources.getString(R.string.dialog_go_to_auth_negative));
        // The tag identifies this dialog in the fragment manager; the shown fragment is returned
        // so the caller keeps a reference to it.
        commonDialogFragment.show(fragmentManager, "GoToAuthFourDimeDialog");

        return commonDialogFragment;
    }


    /**
     * 设置密码成功
     */
    public static void showSetPwdSuccess() {
        showMessage(R.drawable.ic_set_password_success,
                CreditApplication.getInstance().getString(R.string.message_set_pwd_success));
    }

    /**
     * 显示授权说明的弹出框
     */
    public static void showAccreditExplainDialog(FragmentManager supportFragmentManager) {
        // Same pattern as the code overrun dialog: a new fragment shown under its own TAG.
        new DialogAccreditExplain().show(supportFragmentManager, DialogAccreditExplain.TAG);
    }
}
