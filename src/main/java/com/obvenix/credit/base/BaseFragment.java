/*
 * Base for the app's fragments, following BaseActivity. A random requestTag created in onCreate
 * tags network requests, which are cancelled on pause and stopped on destroy. It logs the concrete
 * class on creation, reports page start/end analytics on resume and pause, and applies the
 * enter/exit transitions to activities it starts through the host activity. BaseActivity skips its
 * own page events when fragmentMode is set, which leaves those events to fragments like these.
 */
package com.obvenix.credit.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvenix.common.net.request.RequestManager;
import com.obvenix.common.util.LogUtils;
import com.obvenix.common.widget.MessageToast;
import com.obvenix.credit.R;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.credit.widget.LoadingDialog2;

import java.util.UUID;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Null until onCreate runs, so code that tags requests must run after it.
     */
    protected String requestTag;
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
        // Created from getContext() on first use and reused afterwards, so the fragment must be
        // attached when this is first called.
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

    /**
     * should enable page transition animation
     *
     * @return boolean
     */
    protected boolean isTransitionEnabled() {
        return true;
    }

    protected int getEnterAnim() {
        return R.anim.slide_in_from_right;
    }

    protected int getExitAnim() {
        return R.anim.fade_out;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> clazz = getClass();
        StringBuilder builder = new StringBuilder();
        // Strips the leading "package " in the same way as BaseDialogFragment, giving the full
        // class name.
        builder.append(clazz.getPackage().toString().substring(8))
                .append(".")
                .append(clazz.getSimpleName());
        LogUtils.log("UI[" + builder.toString() + "]");
        requestTag = UUID.randomUUID().toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
        RequestManager.getInstance().stopRequests(requestTag);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels this fragment's tagged requests on every pause; onDestroy then stops the same
        // tag.
        RequestManager.getInstance().cancelRequests(requestTag);
        // Uses the concrete class's simple name, the same as onResume's start event, so the two
        // calls pair up per fragment.
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition is applied to the host activity returned by getActivity(), which is where
        // the new activity's animation is set.
        if (isTransitionEnabled())
            getActivity().overridePendingTransition(getEnterAnim(), getExitAnim());
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (isTransitionEnabled())
            getActivity().overridePendingTransition(getEnterAnim(), getExitAnim());
    }
}
