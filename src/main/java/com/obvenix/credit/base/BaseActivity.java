/*
 * Shared base for the app's screens. onCreate sets the common activity_base layout, which has a
 * top bar and a content frame, then inflates the subclass layout from getLayoutRes into that frame
 * and calls initData. Each instance gets a random UUID requestTag; requests under that tag are
 * cancelled in onPause and stopped in onDestroy. Subclasses get top-bar styling helpers, input
 * checks that show an error toast and return false on failure, one reusable loading dialog, and
 * enter/exit animations on finish and on starting activities. Page start/end analytics are skipped
 * when fragmentMode is true.
 */
package com.obvenix.credit.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvenix.common.net.request.RequestManager;
import com.obvenix.common.util.KeyboardUtil;
import com.obvenix.common.util.LogUtils;
import com.obvenix.common.util.ValidateUtils;
import com.obvenix.common.widget.MessageToast;
import com.obvenix.credit.R;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.credit.widget.LoadingDialog2;

import java.util.UUID;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * When true, onResume and onPause skip the page start/end analytics calls;
     * BaseFragmentActivity sets it right after onCreate, so it is already true by the first
     * onResume.
     */
    protected boolean fragmentMode = false;
    private FrameLayout topBarContainer;
    private FrameLayout contentContainer;
    private FrameLayout topBarLeftContainer;
    private FrameLayout topBarRightContainer;
    /**
     * Created in onCreate before the subclass layout is inflated, so initData can already tag
     * requests with it; it is null before onCreate.
     */
    protected String requestTag;
    /**
     * Created on the first showLoading and reused afterwards; while it shows, a back press
     * dismisses it instead of finishing the activity.
     */
    protected LoadingDialog2 loadingDialog;
    protected MessageToast errorToast;
    protected MessageToast infoToast;

    /**
     * Must run after setContentView(activity_base) so these ids resolve. Both top-bar side frames
     * route clicks to onClick, where only the left frame acts, as a back press.
     */
    private void initViews() {
        //top bar
        topBarContainer = (FrameLayout) findViewById(R.id.top_bar_container);
        //top bar left
        topBarLeftContainer = (FrameLayout) findViewById(R.id.top_bar_left_container);
        topBarLeftContainer.setOnClickListener(this);
        //top bar right
        topBarRightContainer = (FrameLayout) findViewById(R.id.top_bar_right_container);
        topBarRightContainer.setOnClickListener(this);
        //content
        contentContainer = (FrameLayout) findViewById(R.id.container);
    }

    /**
     * A layout id of 0 means no subclass content: nothing is inflated and initData is never
     * called. The inflated views are attached to contentContainer, so initData can already find
     * them.
     */
    private void inflateContent() {
        if (getLayoutRes() != 0) {
            getLayoutInflater().inflate(getLayoutRes(), contentContainer, true);
            //init data
            initData();
        }
    }

    /**
     * Only the title setters call this, so a screen that never sets a title or a title size keeps
     * whatever top-bar visibility the layout declares.
     */
    private void showTopBar() {
        if (topBarContainer != null && !topBarContainer.isShown())
            topBarContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the support action bar so that only the layout's own top bar shows; a subclass can
     * override this to keep the action bar.
     */
    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    protected abstract void initData();

    protected abstract int getLayoutRes();

    /**
     * Decides whether finish, startActivity and startActivityForResult override the transition;
     * returning false leaves the system default animations.
     */
    protected boolean shouldAnimate() {
        return true;
    }

    protected int getEnterAnim() {
        return R.anim.slide_in_from_right;
    }

    protected int getExitAnim() {
        return R.anim.fade_out;
    }

    /**
     * While the loading dialog shows, the first back press only dismisses it, and a second press
     * finishes the screen.
     */
    @Override
    public void onBackPressed() {
        //mask
        if (loadingDialog != null && loadingDialog.isShowing()) {
            dismissLoading();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_container:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * set title color, same as TextView#setTextColor()
     *
     * @param color color
     */
    protected void setTitleTextColor(int color) {
        // Does nothing when the current layout has no title_view or when that view is not a
        // TextView.
        View titleView = findViewById(R.id.title_view);
        if (titleView != null && titleView instanceof TextView) {
            TextView textView = (TextView) titleView;
            textView.setTextColor(color);
        }
    }

    /**
     * set top bar color, same as View#setBackgroundColor()
     *
     * @param color color
     */
    protected void setTopBarColor(int color) {
        if (topBarContainer != null) {
            topBarContainer.setBackgroundColor(color);
        }
    }

    /**
     * set content background resource
     *
     * @param resId resource id
     */
    protected void setBgResource(int resId) {
        // There is no null check here, unlike the other setters, so the layout must contain
        // bg_container.
        findViewById(R.id.bg_container).setBackgroundResource(resId);
    }

    /**
     * set title text size
     *
     * @param sp size
     */
    protected void setTitleSize(float sp) {
        View titleView = findViewById(R.id.title_view);
        if (titleView != null && titleView instanceof TextView) {
            TextView textView = (TextView) titleView;
            // Sizes of zero or less are ignored and leave the top bar untouched; for example,
            // setTitleSize(0) does nothing, while setTitleSize(18) sets 18sp and reveals the bar.
            if (sp > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
                showTopBar();
            }
        }
    }

    /**
     * set the title
     */
    protected void setTopBarTitle(String title) {
        // Setting any title, even an empty one, also makes the top bar visible.
        View titleView = findViewById(R.id.title_view);
        if (titleView != null && titleView instanceof TextView) {
            TextView textView = (TextView) titleView;
            textView.setText(title);
            showTopBar();
        }
    }

    /**
     * find view by id, same as View#findViewById(int id)
     *
     * @param id view id
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * set view visibility,same as View#setVisibility(int visibility)
     *
     * @param id         view id
     * @param visibility visibility
     */
    protected void setViewVisible(int id, boolean visibility) {
        // false maps to GONE rather than INVISIBLE, so the hidden view also gives up its layout
        // space.
        View view = findViewById(id);
        if (view != null) {
            if (visibility) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * show or hide top bar divider
     *
     * @param visibility visibility
     */
    protected void setTopBarDividerVisible(boolean visibility) {
        View view = findViewById(R.id.top_bar_divider);
        if (view != null) {
            if (visibility) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * check verify code
     *
     * @param verifyCode verify code
     * @return boolean
     */
    protected boolean checkVerifyCode(String verifyCode) {
        // Empty input, with null counting as empty, and invalid input get different error toasts;
        // true is returned only when the ValidateUtils check passes. The four checks below follow
        // the same pattern.
        boolean result = false;
        if (TextUtils.isEmpty(verifyCode)) {
            showError("请输入验证码");
        } else if (ValidateUtils.isValidSmsCode(verifyCode)) {
            result = true;
        } else {
            showError("验证码不正确");
        }
        return result;
    }

    /**
     * check real name
     *
     * @param name real name
     * @return boolean
     */
    protected boolean checkRealName(String name) {
        boolean result = false;
        if (TextUtils.isEmpty(name)) {
            showError("请输入真实姓名");
        } else if (ValidateUtils.isValidName(name)) {
            result = true;
        } else {
            showError("真实姓名不正确");
        }
        return result;
    }

    /**
     * check phone number
     *
     * @param phone phone
     * @return boolean
     */
    protected boolean checkPhone(String phone) {
        boolean result = false;
        if (TextUtils.isEmpty(phone)) {
            showError("请输入手机号");
        } else if (ValidateUtils.isValidPhone(phone)) {
            result = true;
        } else {
            showError("手机号不正确");
        }
        return result;
    }

    /**
     * check id card number
     *
     * @param idCard id card
     * @return boolean
     */
    protected boolean checkIdCard(String idCard) {
        boolean result = false;
        if (TextUtils.isEmpty(idCard)) {
            showError("请输入身份证号");
        } else if (ValidateUtils.isValidCid(idCard)) {
            result = true;
        } else {
            showError("身份证号不正确");
        }
        return result;
    }

    /**
     * check bank card number
     *
     * @param backCard bank card
     * @return boolean
     */
    protected boolean checkBankCard(String backCard) {
        boolean result = false;
        if (TextUtils.isEmpty(backCard)) {
            showError("请输入银行卡号");
        } else if (ValidateUtils.isValidBankCard(backCard)) {
            result = true;
        } else {
            showError("银行卡号不正确");
        }
        return result;
    }

    /**
     * The order matters: initViews needs the base layout set first, requestTag must exist before
     * inflateContent calls initData, and the keyboard is hidden after the content exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("UI[" + getLocalClassName() + "]");
        requestTag = UUID.randomUUID().toString();
        setContentView(R.layout.activity_base);
        initViews();
        inflateContent();
        setupActionBar();
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog and the info toast, then stops every request tagged with
        // this screen's requestTag.
        super.onDestroy();
        dismissLoading();
        dismissInfo();
        RequestManager.getInstance().stopRequests(requestTag);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause cancels this screen's tagged requests, and onDestroy later also calls
        // stopRequests with the same tag.
        RequestManager.getInstance().cancelRequests(requestTag);
        AnalyticsUtils.onPause(this);
        // The activity's simple class name is the page name here, matching the onPageStart call in
        // onResume so that the start and end events pair up.
        if (!fragmentMode)
            AnalyticsUtils.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onResume(this);
        if (!fragmentMode)
            AnalyticsUtils.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void finish() {
        // The enter animation is 0, so closing a screen plays only this activity's exit animation.
        super.finish();
        if (shouldAnimate())
            overridePendingTransition(0, getExitAnim());
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (shouldAnimate())
            overridePendingTransition(getEnterAnim(), getExitAnim());
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (shouldAnimate())
            overridePendingTransition(getEnterAnim(), getExitAnim());
    }

    /**
     * show loading dialog
     *
     * @param message message
     */
    protected void showLoading(String message) {
        // One dialog per activity, reused across calls, so a new message replaces the old one.
        // Back cancels it, but a touch outside does not.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog2(this, R.style.loading_dialog);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * dismiss loading dialog
     */
    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * show error message
     */
    protected void showError(String message) {
        // Any visible earlier error toast is cancelled first, so quick repeated errors replace
        // each other instead of queueing up.
        dismissError();
        errorToast = MessageToast.makeText(this, message);
        errorToast.show();
    }

    protected void dismissError() {
        // Cancels only while the toast's view is still shown; a toast that has already gone is
        // left alone.
        if (null != errorToast && errorToast.getView().isShown()) {
            errorToast.cancel();
        }
    }

    /**
     * show info message
     */
    protected void showInfo(String message) {
        dismissInfo();
        infoToast = MessageToast.makeText(this, message);
        infoToast.show();
    }

    /**
     * Also called from onDestroy so an info toast does not stay up for a destroyed screen.
     */
    protected void dismissInfo() {
        if (null != infoToast && infoToast.getView().isShown()) {
            infoToast.cancel();
        }
    }

    protected FrameLayout getTopBarLeftContainer() {
        return topBarLeftContainer;
    }

    protected FrameLayout getTopBarContainer() {
        return topBarContainer;
    }
}
