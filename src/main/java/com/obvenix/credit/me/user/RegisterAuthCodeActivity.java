/*
 * Second step of sign-up: takes the account and phone passed in the launching intent, sends an SMS
 * code to that phone as soon as the screen is created, and lets the user enter the code and a
 * password. Pressing the complete button validates both and registers through ServiceApi. On
 * success it stores the registration details and immediately logs in with the same credentials
 * before opening the main screen. One text watcher is shared by the code view and the password
 * field, so the button follows both. The in-flight send-code and register requests are kept in
 * fields, so repeating an action cancels the earlier request.
 */
package com.obvenix.credit.me.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvenix.common.listener.SimpleTextWatcher;
import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.net.request.RequestManager;
import com.obvenix.common.prefs.PreferenceRegistry;
import com.obvenix.common.prefs.SharedPrefs;
import com.obvenix.common.view.edit.EditTextBinder;
import com.obvenix.common.view.sms.SmsCodeView;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.ValidateUtils;
import com.obvenix.credit.MainActivity;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.me.user.RegisterInfo;
import com.obvenix.credit.beans.me.user.UserInfo;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.values.BoolValue;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.credit.widget.dialog.DialogUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class RegisterAuthCodeActivity extends BaseActivity {

    private TextView tvTelephone;
    private EditText passwordEdit;
    private Button completeButton;

    /**
     * Read from the intent extras in onCreate. Each is an empty string when its key is absent, and
     * stays null if the intent carries no extras at all.
     */
    private String account;
    private String phone;

    private SmsCodeView smsCodeHelper;

    private HttpRequest sendCodeRequest;
    private HttpRequest registerRequest;

    /**
     * Attached to both the password field and the SMS code view, so typing in either re-evaluates
     * the button. The button is enabled only while both the code and the password are non-empty.
     */
    private SimpleTextWatcher passwordWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            completeButton.setEnabled(
                            !TextUtils.isEmpty(smsCodeHelper.getCode())
                                    && !TextUtils.isEmpty(passwordEdit.getText().toString())
            );
        }
    };

    /**
     * Runs after a successful registration, so the loading dialog opened in completeRegister is
     * still showing, and both callbacks here dismiss it. On response type 1 the raw response
     * content is stored under the userInfo preference. It is then parsed into UserInfo to set the
     * token and user. The logged-in flag is set only when the user type is 4 and the state is 2.
     * Any other response type just hides the loading dialog and leaves the user on this screen.
     */
    private void loginAndEnterMain(final String account, final String password) {
        ServiceApi.login(account, password)
                .execute(new StringCallback() {
                    @Override
                    public void onFailure(IOException e) {
                        dismissLoading();
                        showError(getString(R.string.string_request_failure));
                    }

                    @Override
                    public void onSuccess(String result) {
                        dismissLoading();
                        BaseResponse response = JsonUtil.fromJson(result, BaseResponse.class);
                        if (response.getType() == 1) {
                            String data = response.getResContent();

                            SharedPrefs.putString(
                                    PreferenceRegistry.register("userInfo"),
                                    data
                            );

                            UserInfo userInfo = JsonUtil.fromJson(data, UserInfo.class);
                            UserManager.getInstance().setToken(userInfo.getToken());
                            UserManager.getInstance().setUserInfo(userInfo);
                            if (userInfo.getType() == 4 && userInfo.getState() == 2) {
                                UserManager.getInstance().setLoggedIn(true);
                            } else {
                                UserManager.getInstance().setLoggedIn(false);
                            }
                            // Posts BoolValue(true) on the default EventBus so subscribers
                            // elsewhere can react to the completed login.
                            EventBus.getDefault().post(new BoolValue(true));

                            LoginActivity.saveLoginInfo(account, password);

                            // The credentials are saved before leaving, and finish removes this
                            // screen so going back does not return to the code form.
                            MainActivity.start(RegisterAuthCodeActivity.this, 3);
                            finish();
                        }
                    }
                });
    }

    /**
     * Serialises account, password and phone into a RegisterInfo JSON string and writes it under
     * the registerInfo preference key, replacing any earlier value.
     */
    private void saveRegisterInfo(String account, String password, String phone) {
        RegisterInfo registerInfo = new RegisterInfo();
        registerInfo.setAccount(account);
        registerInfo.setPassword(password);
        registerInfo.setTelephone(phone);

        String json = JsonUtil.toJson(registerInfo);
        SharedPrefs.putString(PreferenceRegistry.register("registerInfo"), json);
    }

    /**
     * Checks run in order: empty first, then the ValidateUtils password rule. The first failure
     * shows its own message and returns false, so at most one error is displayed.
     */
    private boolean isPasswordValid(String password) {
        boolean result = false;
        if (TextUtils.isEmpty(password)) {
            showError("请设置登录密码");
        } else if (!ValidateUtils.isValidPassword(password)) {
            showError("密码应由6~16位字母、数字或符号两种或三种组成");
        } else {
            result = true;
        }
        return result;
    }

    private void sendVerificationCode() {
        // The countdown starts before the request is created, regardless of how the request turns
        // out.
        smsCodeHelper.startCountdown();

        // Only one send-code request is kept in flight: a still-running earlier one is cancelled
        // before the field is replaced.
        if (sendCodeRequest != null && sendCodeRequest.isRunning()) {
            sendCodeRequest.cancel();
        }

        sendCodeRequest = ServiceApi.sendVerificationCode(phone);
        sendCodeRequest.execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                showError("连接服务器失败！");
            }

            @Override
            public void onSuccess(String result) {
                BaseResponse response = JsonUtil.fromJson(result, BaseResponse.class);
                // Only a response with type 4 and result code 1005 produces a dialog; every other
                // successful response is ignored here.
                if(response.getType() == 4 && response.getResCode().equals("1005")){
                    DialogUtils.showCodeOverrunDialog(getSupportFragmentManager());
                }
            }
        });
        // Registering under requestTag lets RequestManager track this call together with the
        // screen's other requests.
        RequestManager.getInstance().addRequest(requestTag, sendCodeRequest);
    }

    /**
     * The SMS code is checked first and the password second, and nothing is sent unless both pass.
     */
    private void completeRegister() {
        String smsCode = smsCodeHelper.getCode();
        if (!checkVerifyCode(smsCode)) {
            return;
        }

        final String password = passwordEdit.getText().toString();
        if (!isPasswordValid(password)) {
            return;
        }

        AnalyticsUtils.onEvent(this, "user2");

        // The loading dialog stays up across both the register call and the follow-up login. It is
        // dismissed on failure, on a register response other than type 1, or inside
        // loginAndEnterMain.
        showLoading(getString(R.string.string_request_wait));
        if (registerRequest != null && registerRequest.isRunning()) {
            registerRequest.cancel();
        }

        registerRequest = ServiceApi.registerUser(phone, smsCode, account, password);
        registerRequest.execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                dismissLoading();
                showError(getString(R.string.string_request_failure));
            }

            @Override
            public void onSuccess(String result) {
                BaseResponse response = JsonUtil.fromJson(result, BaseResponse.class);
                if (response.getType() == 1) {
                    // Register info is stored before login starts, so it is kept even if the login
                    // call fails afterwards.
                    saveRegisterInfo(account, password, phone);
                    loginAndEnterMain(account, password);
                } else {
                    dismissLoading();
                }
            }
        });
        RequestManager.getInstance().addRequest(requestTag, registerRequest);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_register_auth_code;
    }

    @Override
    protected void initData() {

        tvTelephone = (TextView) findViewById(R.id.tv_telephone);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        completeButton = (Button) findViewById(R.id.btn_complete_register);

        findViewById(R.id.btn_complete_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_complete_register:
                // 完成注册
                completeRegister();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarTitle("注册");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            account = bundle.getString("account", "");
            phone = bundle.getString("phone", "");
            tvTelephone.setText(phone);
        }

        EditTextBinder.bind(this, passwordEdit).addTextWatcher(passwordWatcher);

        smsCodeHelper = new SmsCodeView(findViewById(R.id.layout_sms_code_view));
        smsCodeHelper.setOnSendListener(new SmsCodeView.SmsCodeClickListener() {
            @Override
            public void onSendClick(View v) {
                sendVerificationCode();
            }
        });
        smsCodeHelper.addTextWatcher(passwordWatcher);

        // The first code is requested automatically, once the helper and its send listener are set
        // up. smsCodeHelper must therefore be created before this call.
        sendVerificationCode();
    }
}
