/*
 * Drives the user tab: a header that shows either a login prompt or the signed-in user's avatar,
 * name, credit badge and masked phone, with five menu rows below it. menuItems maps each row's
 * view ID to a MenuItem holding its icon, title, progress and row view; onCreateView fills the map
 * and attaches the row views, and refreshMenuItems draws them. onViewCreated chooses the login
 * state based on whether a token is stored, and the logged-in state fetches basic info from the
 * server. EventBus events, received between onCreate and onDestroy, reload the info, swap the
 * avatar or switch the login state.
 */
package com.obvenix.credit.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.net.request.RequestManager;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.MaskUtil;
import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseFragment;
import com.obvenix.credit.beans.credit.rating.CreditIcons;
import com.obvenix.credit.beans.me.user.UserBasicInfo;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.credit.authentication.AuthFourDimeActivity;
import com.obvenix.credit.flags.BooleanFlag;
import com.obvenix.credit.values.BoolValue;
import com.obvenix.credit.values.IntValue;
import com.obvenix.credit.me.activity.AboutUsActivity;
import com.obvenix.credit.me.activity.FeedbackActivity;
import com.obvenix.credit.me.activity.UpdatePwdActivity;
import com.obvenix.credit.me.user.LoginActivity;
import com.obvenix.credit.me.user.info.UserInfoActivity;
import com.obvenix.credit.utils.AnalyticsUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseFragment {
    public static final String TAG = MeFragment.class.getSimpleName();

    /**
     * The basic-info request currently in flight, kept so that a newer load can cancel it.
     */
    private HttpRequest requestCall;

    private ImageView headImage;
    private TextView notLoginView;
    private LinearLayout hasLoginLayout;
    private TextView nameView,
            authResultView,
            phoneView;

    /**
     * Keyed by row view ID; SparseArray keeps its keys sorted, so index-based loops visit rows in
     * ID order rather than in the order they were put.
     */
    private SparseArray<MenuItem> menuItems = new SparseArray<>();

    /**
     * The last user info parsed from the server; it stays null until the first successful load,
     * which onHeadPortraitChanged checks for.
     */
    private UserBasicInfo userInfo;

    /**
     * 绑定菜单列表点击事件
     */
    private void bindMenuClicks(View meView) {
        //信用认证
        View authView = meView.findViewById(R.id.layout_auth);
        // Each row view is stored on its MenuItem so refreshMenuItems can draw into it; get
        // returns null if initMenuItems has not run, so that method must be called first.
        menuItems.get(R.id.layout_auth).setItemView(authView);
        authView.setOnClickListener(this);

        //修改密码
        View cpView = meView.findViewById(R.id.layout_change_password);
        menuItems.get(R.id.layout_change_password).setItemView(cpView);
        cpView.setOnClickListener(this);

        //异议申诉
        View complainView = meView.findViewById(R.id.layout_complain);
        menuItems.get(R.id.layout_complain).setItemView(complainView);
        complainView.setOnClickListener(this);

        //意见反馈
        View feedbackView = meView.findViewById(R.id.layout_feedback);
        menuItems.get(R.id.layout_feedback).setItemView(feedbackView);
        feedbackView.setOnClickListener(this);

        //关于我们
        View aboutView = meView.findViewById(R.id.layout_about_us);
        menuItems.get(R.id.layout_about_us).setItemView(aboutView);
        aboutView.setOnClickListener(this);
    }

    /**
     * 展示用户基本信息
     */
    private void showUserInfo(UserBasicInfo info) {
        // The head value is used directly as an index into CreditIcons.allIcons, so it must be
        // within that array's range.
        headImage.setImageResource(CreditIcons.allIcons[info.getHead()]);
        // Falls back to the account when the name is empty, so a user without a name still sees an
        // identifier.
        if (TextUtils.isEmpty(info.getName())) {
            nameView.setText(info.getAccount());
        } else {
            nameView.setText(info.getName());
        }
        // The credit badge shows only when type is 4 and state is 2 at the same time; any other
        // pair hides it.
        if (info.getType() == 4
                && info.getState() == 2) {
            authResultView.setVisibility(View.VISIBLE);
            authResultView.setText("信用已认证");
        } else {
            authResultView.setVisibility(View.GONE);
        }
        phoneView.setText(MaskUtil.maskPhoneNumber(info.getPhone()));
        // An empty phone hides the line instead of showing a masked blank.
        phoneView.setVisibility(!TextUtils.isEmpty(info.getPhone()) ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新界面登录状态信息
     */
    private void updateLoginState(boolean hasLogin) {
        // Logging in shows the user block and starts a fetch; the name, avatar and progress are
        // filled in only when the response arrives.
        if (hasLogin) {
            notLoginView.setVisibility(View.GONE);
            hasLoginLayout.setVisibility(View.VISIBLE);
            loadUserInfo();
        } else {
            // Logging out goes back to the first avatar, hides the user details, and sets the
            // progress of the first entry in key order back to 0 before redrawing the rows.
            headImage.setImageResource(CreditIcons.allIcons[0]);
            notLoginView.setVisibility(View.VISIBLE);
            hasLoginLayout.setVisibility(View.GONE);
            notLoginView.setText("去登录/注册");
            menuItems.valueAt(0).setProgress(0);
            refreshMenuItems();
        }
    }

    /**
     * 初始化菜单数据
     */
    private void initMenuItems() {
        // Clearing first means a recreated view starts from exactly these five entries, each with
        // progress 0.
        menuItems.clear();
        MenuItem authItem = new MenuItem();
        authItem.setIconRes(R.drawable.ic_me_credit_auth);
        authItem.setTitle("信用认证");
        menuItems.put(R.id.layout_auth, authItem);

        MenuItem passwordItem = new MenuItem();
        passwordItem.setIconRes(R.drawable.ic_me_change_password);
        passwordItem.setTitle(getString(R.string.user_change_password));
        menuItems.put(R.id.layout_change_password, passwordItem);

        MenuItem complainItem = new MenuItem();
        complainItem.setIconRes(R.drawable.ic_me_complain);
        complainItem.setTitle("异议申诉");
        menuItems.put(R.id.layout_complain, complainItem);

        MenuItem feedbackItem = new MenuItem();
        feedbackItem.setIconRes(R.drawable.ic_me_feedback);
        feedbackItem.setTitle(getString(R.string.user_feedback));
        menuItems.put(R.id.layout_feedback, feedbackItem);

        MenuItem aboutMeItem = new MenuItem();
        aboutMeItem.setIconRes(R.drawable.ic_me_about_us);
        aboutMeItem.setTitle(getString(R.string.about_us));
        menuItems.put(R.id.layout_about_us, aboutMeItem);
    }

    /**
     * 刷新菜单信息
     */
    private void refreshMenuItems() {
        // Every entry must already hold its row view from bindMenuClicks; otherwise getItemView
        // returns null here.
        for (int i = 0; i < menuItems.size(); ++i) {
            View itemView = menuItems.valueAt(i).getItemView();
            ImageView iconView = itemView.findViewById(R.id.icon_view);
            iconView.setImageResource(menuItems.valueAt(i).getIconRes());
            TextView titleView = itemView.findViewById(R.id.title_view);
            titleView.setText(menuItems.valueAt(i).getTitle());
            TextView progressView = itemView.findViewById(R.id.progress_text);
            if (menuItems.valueAt(i).getProgress() == 0) {
                progressView.setText("未认证");
                progressView.setTextColor(getResources().getColor(R.color.main_text_gray));
            } else {
                // Progress is shown in steps of 20 using integer division: 60 gives 完成3/5, 59
                // gives 完成2/5, and 100 gives 完成5/5.
                progressView.setText(String.format("完成%s%s", menuItems.valueAt(i).getProgress() / 20, "/5"));
                progressView.setTextColor(getResources().getColor(R.color.main_blue));
            }
            if (menuItems.valueAt(i).getProgress() != 0) {
                progressView.setVisibility(View.VISIBLE);
            } else {
                // At zero progress, only the credit authentication row keeps its "未认证" label
                // visible. The others hide it.
                if (menuItems.keyAt(i) == R.id.layout_auth) {
                    progressView.setVisibility(View.VISIBLE);
                } else {
                    progressView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 加载用户基本信息
     */
    private void loadUserInfo() {
        // Cancels an unfinished earlier request so that only the latest one is left running.
        if (requestCall != null && requestCall.isRunning()) {
            requestCall.cancel();
        }
        requestCall = ServiceApi.getBasicInfo();
        requestCall.execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                showToast("连接服务器失败！");
            }

            @Override
            public void onSuccess(String responseBody) {
                BaseResponse response = JsonUtil.fromJson(responseBody, BaseResponse.class);
                // Only a response whose type is 1 is parsed and shown; any other type leaves the
                // header and menu unchanged.
                if (1 == response.getType()) {
                    userInfo = JsonUtil.fromJson(response.getResContent(), UserBasicInfo.class);
                    showUserInfo(userInfo);
                    //设置进度
                    menuItems.get(R.id.layout_auth).setProgress(userInfo.getPersent());
                    refreshMenuItems();
                }
            }
        });
        // Registers the call with the shared RequestManager under this fragment's requestTag.
        RequestManager.getInstance().addRequest(requestTag, requestCall);
    }

    /**
     * 转到登录界面
     */
    private void goToLogin() {
        // The result comes back through onActivityResult, which only forwards it to the
        // superclass.
        startActivityForResult(new Intent(getContext(), LoginActivity.class), 257);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any BooleanFlag event triggers a reload of the user info; the flag's value is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthStateChanged(BooleanFlag flag) {
        loadUserInfo();
    }

    /**
     * 各部件点击事件
     */
    @Override
    public void onClick(View view) {
        // Rows that need an account check the stored token at click time. Feedback sends a
        // logged-out user to LoginActivity with a plain start, unlike goToLogin, which waits for a
        // result.
        switch (view.getId()) {
            //未登录情况点击
            case R.id.not_login_view:
                goToLogin();
                break;
            //已登录情况点击
            case R.id.has_login_layout:
                if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                    goToLogin();
                } else {
                    startActivity(new Intent(getContext(), UserInfoActivity.class));
                }
                break;
            //信用认证
            case R.id.layout_auth:
                // Credit authentication and complaint both open AuthFourDimeActivity and differ
                // only in the string resource passed; only the authentication click also logs the
                // click6 analytics event.
                AuthFourDimeActivity.start(getFragmentManager(),
                        getContext(),
                        getString(R.string.CreditAuthActivity));
                AnalyticsUtils.onEvent(getContext(), "click6");
                break;
            case R.id.layout_change_password:
                if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                    goToLogin();
                } else {
                    startActivity(new Intent(getContext(), UpdatePwdActivity.class));
                }
                break;
            case R.id.layout_complain:
                AuthFourDimeActivity.start(getFragmentManager(),
                        getContext(),
                        getString(R.string.ComplainActivity));
                break;
            case R.id.layout_feedback:
                if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), FeedbackActivity.class));
                }
                break;
            case R.id.layout_about_us:
                startActivity(new Intent(getContext(), AboutUsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the handlers touch views that are set in
        // onCreateView.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_me, container, false);
        headImage = layout.findViewById(R.id.iv_head_portrait);
        notLoginView = layout.findViewById(R.id.not_login_view);
        hasLoginLayout = layout.findViewById(R.id.has_login_layout);
        nameView = layout.findViewById(R.id.tv_name);
        authResultView = layout.findViewById(R.id.tv_auth_result);
        phoneView = layout.findViewById(R.id.tv_phone);
        initMenuItems();
        bindMenuClicks(layout);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 响应头像切换事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadPortraitChanged(IntValue changedHead) {
        // Without loaded user info the event is ignored; otherwise the new value both updates the
        // stored info and indexes into allIcons.
        if (null != userInfo) {
            userInfo.setHead(changedHead.getValue());
            headImage.setImageResource(CreditIcons.allIcons[changedHead.getValue()]);
        }
    }

    /**
     * 响应登录状态变更
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStateChanged(BoolValue hasLogin) {
        // isEnabled carries the new logged-in state.
        updateLoginState(hasLogin.isEnabled());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The rows are first drawn with progress 0; the login state then decides whether a fetch
        // fills in the real progress.
        refreshMenuItems();
        notLoginView.setOnClickListener(this);
        hasLoginLayout.setOnClickListener(this);
        // A null or empty token counts as logged out.
        if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            updateLoginState(false);
        } else {
            updateLoginState(true);
        }
    }

    /**
     * 菜单组件
     */
    private class MenuItem {
        /**
         * Both ints start at 0; a progress of 0 is what refreshMenuItems treats as not yet
         * authenticated.
         */
        private int iconRes,
                progress;
        private String title;
        private View itemView;

        void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        void setProgress(int progress) {
            this.progress = progress;
        }

        public String getTitle() {
            return title;
        }

        int getProgress() {
            return progress;
        }

        public View getItemView() {
            return itemView;
        }

        public void setItemView(View itemView) {
            this.itemView = itemView;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        int getIconRes() {
            return iconRes;
        }
    }
}
