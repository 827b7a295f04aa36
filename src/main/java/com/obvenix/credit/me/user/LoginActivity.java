/*
 * Signs the user in with an account and password and stores the result. It pre-fills the last
 * saved account and avatar and keeps the login button enabled only while both fields have text. On
 * a type 1 reply it stores the user JSON, updates UserManager, posts a BoolValue(true) event and
 * saves the credentials for next time. It also resets the session when opened with isTokenInvalid,
 * and after a password change in UpdatePwdActivity it hides the back control and exits the app on
 * back press.
 */
package com.obvenix.credit.me.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvenix.common.view.edit.EditTextBinder;
import com.obvenix.common.prefs.PreferenceRegistry;
import com.obvenix.common.prefs.SharedPrefs;
import com.obvenix.common.listener.SimpleTextWatcher;
import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.credit.MainActivity;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.credit.rating.CreditIcons;
import com.obvenix.credit.beans.me.user.LoginInfo;
import com.obvenix.credit.beans.me.user.UserInfo;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.me.activity.UpdatePwdActivity;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.credit.values.BoolValue;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {

    private ImageView avatarView;
    private EditText accountEt;
    private EditText passwordEt;
    private ImageView eyeView;
    private Button loginButton;

    /**
     * Starts true to match the PasswordTransformationMethod set in onCreate; the eye click flips
     * it after switching the display.
     */
    private boolean passwordHidden = true;
    /**
     * Saved credentials loaded by showSavedLogin, or null when none are stored; the account
     * watcher compares the typed account against it.
     */
    private LoginInfo loginInfo;

    private SimpleTextWatcher accountWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            updateLoginButton();

            final String account = accountEt.getText().toString();
            if (loginInfo != null) {
                // The saved avatar appears only while the typed account equals the saved one
                // exactly. For example, with saved account abc and head 3, typing ab shows
                // allIcons[0] and finishing abc shows allIcons[3]. head must be a valid index into
                // allIcons.
                if (loginInfo.getAccount().equals(account)) {
                    avatarView.setImageResource(CreditIcons.allIcons[loginInfo.getHead()]);
                } else {
                    avatarView.setImageResource(CreditIcons.allIcons[0]);
                }
            } else {
                avatarView.setImageResource(CreditIcons.allIcons[0]);
            }
        }
    };

    private SimpleTextWatcher passwordWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            updateLoginButton();

            // Visibility uses the trimmed text while updateLoginButton uses the raw text, so a
            // password of only spaces enables login but hides the eye.
            final String password = passwordEt.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                eyeView.setVisibility(View.GONE);
            } else {
                eyeView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTopBarTitle("登录");

        // set listener
        EditTextBinder.bind(this, accountEt).addTextWatcher(accountWatcher);
        EditTextBinder.bind(this, passwordEt).addTextWatcher(passwordWatcher);
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        showSavedLogin();

        // 被踢回来的，需要重置用户登录信息
        if (getIntent().getBooleanExtra("isTokenInvalid", false)) {
            // When the screen is opened with isTokenInvalid, the token, user and logged-in flag
            // are cleared together, and then BoolValue(false) is posted on the default EventBus.
            UserManager.getInstance().setToken("");
            UserManager.getInstance().setUserInfo(null);
            UserManager.getInstance().setLoggedIn(false);

            EventBus.getDefault().post(new BoolValue(false));
        }

        // Extras fill both fields only when account and password are both non-empty, and then they
        // replace the saved account set just above.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            final String account = bundle.getString("account", "");
            final String password = bundle.getString("password", "");

            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                accountEt.setText(account);
                passwordEt.setText(password);
            }
        }

        if (UpdatePwdActivity.passwordChanged) {
            // After a password change the top bar's left container is hidden, leaving only the
            // system back, which onBackPressed turns into an app exit.
            getTopBarLeftContainer().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initData() {
        avatarView = (ImageView) findViewById(R.id.iv_head_portrait);
        accountEt = (EditText) findViewById(R.id.et_username);
        passwordEt = (EditText) findViewById(R.id.et_password);
        eyeView = (ImageView) findViewById(R.id.image_eye);
        loginButton = (Button) findViewById(R.id.btn_login);

        findViewById(R.id.image_eye).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.register_view).setOnClickListener(this);
        findViewById(R.id.forget_password_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.image_eye: {
                if (passwordHidden) {
                    // HideReturnsTransformationMethod shows the text in plain form, and the icon
                    // swaps to match the new mode.
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeView.setImageResource(R.drawable.ic_eye_text);
                } else {
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeView.setImageResource(R.drawable.ic_eye_password);
                }
                passwordHidden = !passwordHidden;
                break;
            }
            case R.id.btn_login: {
                doLogin();
                break;
            }
            case R.id.register_view: {
                goToRegister();
                break;
            }
            case R.id.forget_password_view: {
                goToForgetPassword();
                break;
            }
        }
    }

    private void showSavedLogin() {
        loginInfo = loadLoginInfo();
        if (loginInfo != null) {
            avatarView.setImageResource(CreditIcons.allIcons[loginInfo.getHead()]);
            accountEt.setText(loginInfo.getAccount());
        }
    }

    private void updateLoginButton() {
        final String account = accountEt.getText().toString();
        final String password = passwordEt.getText().toString();

        loginButton.setEnabled(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password));
    }

    private void doLogin() {
        final String account = accountEt.getText().toString();
        // The account is checked before the password, so an empty account is reported first and no
        // request is sent.
        if (TextUtils.isEmpty(account)) {
            showError("请输入" + getString(R.string.login_hint_username));
            return;
        }

        final String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showError("请输入" + getString(R.string.login_hint_password));
            return;
        }

        AnalyticsUtils.onEvent(this, "user3");

        showLoading(getString(R.string.waiting));
        ServiceApi.login(account, password).execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                dismissLoading();
                showError("连接服务器失败！");
            }

            @Override
            public void onSuccess(String value) {
                dismissLoading();

                BaseResponse response = JsonUtil.fromJson(value, BaseResponse.class);
                if (response.getType() == 1) {
                    // The raw user JSON is stored under userInfo before parsing;
                    // ForgetPasswordActivity reads that key to pre-fill the phone number.
                    final String content = response.getResContent();
                    SharedPrefs.putString(PreferenceRegistry.register("userInfo"), content);

                    UserInfo userInfo = JsonUtil.fromJson(content, UserInfo.class);

                    // 保存token
                    UserManager.getInstance().setToken(userInfo.getToken());
                    UserManager.getInstance().setUserInfo(userInfo);
                    // A token is stored for any type 1 reply, but the logged-in flag is true only
                    // when the user's type is 4 and state is 2; the BoolValue(true) event is
                    // posted either way.
                    UserManager.getInstance().setLoggedIn(userInfo.getType() == 4 && userInfo.getState() == 2);

                    EventBus.getDefault().post(new BoolValue(true));

                    AnalyticsUtils.onProfileSignIn(userInfo.getAccount());

                    // 保存登录信息
                    saveLoginInfo(account, password, userInfo.getHead());

                    MainActivity.start(LoginActivity.this, 3);
                    // The result is set before finish, so a caller that used
                    // startActivityForResult receives RESULT_OK.
                    LoginActivity.this.setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Overload that stores head 0, so the login screen shows allIcons[0] for this record.
     */
    public static void saveLoginInfo(String account, String password) {
        saveLoginInfo(account, password, 0);
    }

    /**
     * 保存登录信息
     */
    public static void saveLoginInfo(String account, String password, int head) {
        // Builds a fresh record each time, so the stored JSON is fully replaced; UpdatePwdActivity
        // later blanks only its password.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setAccount(account);
        loginInfo.setPassword(password);
        loginInfo.setHead(head);

        SharedPrefs.putString(PreferenceRegistry.register("loginInfo"), JsonUtil.toJson(loginInfo));
    }

    /**
     * Returns null when nothing is stored, so callers must check before use.
     */
    public static LoginInfo loadLoginInfo() {
        String json = SharedPrefs.getString(PreferenceRegistry.register("loginInfo"));
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtil.fromJson(json, LoginInfo.class);
    }

    private void goToRegister() {
        startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), 257);
    }

    private void goToForgetPassword() {
        startActivityForResult(new Intent(LoginActivity.this, ForgetPasswordActivity.class), 258);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first. After a password change it also finishes
        // MainActivity.instance, reports the kill to analytics and ends the process with
        // System.exit(0), so back never returns into the app.
        super.onBackPressed();

        if (UpdatePwdActivity.passwordChanged) {
            MainActivity.instance.finish();

            AnalyticsUtils.onKillProcess(this);
            System.exit(0);
        }
    }

}
