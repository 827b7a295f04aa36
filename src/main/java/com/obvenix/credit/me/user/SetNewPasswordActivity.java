/*
 * Final step of password reset: the phone number and SMS code arrive as intent extras, and the
 * user enters a new password. The sure button sends all three to ServiceApi.updateUser. On
 * response type 1 a success dialog is shown and LoginActivity is opened, with the phone passed as
 * the account together with the new password.
 */
package com.obvenix.credit.me.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obvenix.common.listener.SimpleTextWatcher;
import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.net.request.RequestManager;
import com.obvenix.common.view.edit.EditTextBinder;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.net.BaseResponse;
import com.obvenix.credit.widget.dialog.DialogUtils;

import java.io.IOException;

public class SetNewPasswordActivity extends BaseActivity {

    private EditText passwordEdit;

    private Button sureButton;

    /**
     * Both come from the intent extras in onCreate. Each is an empty string when its key is
     * missing, and null when there are no extras.
     */
    private String phone;
    private String smsCode;

    private HttpRequest resetRequest;

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an existing LoginActivity in the task comes to the front and
     * every activity above it is closed, including this screen. The account and password travel to
     * it in a Bundle.
     */
    private void startLoginActivity(String account, String password) {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("password", password);
        loginIntent.putExtras(bundle);

        startActivity(loginIntent);
    }

    /**
     * The empty check repeats the button's enable rule, so this method is guarded on its own as
     * well.
     */
    private void resetPassword(final String phone, final String smsCode, final String password) {
        if (TextUtils.isEmpty(password)) {
            showError("请设置新密码");
            return;
        }

        showLoading(getString(R.string.waiting));
        // A running reset request is cancelled, so only the newest one can deliver a result.
        if (resetRequest != null && resetRequest.isRunning()) {
            resetRequest.cancel();
        }

        resetRequest = ServiceApi.updateUser(phone, smsCode, password);
        resetRequest.execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                dismissLoading();
                showError("连接服务器失败！");
            }

            @Override
            public void onSuccess(String result) {
                dismissLoading();

                BaseResponse response = JsonUtil.fromJson(result, BaseResponse.class);
                // Any other response type only hides the loading dialog and leaves the user on
                // this screen.
                if (response.getType() == 1) {
                    DialogUtils.showSetNewPwdSuccess();
                    startLoginActivity(phone, password);
                }
            }
        });

        RequestManager.getInstance().addRequest(requestTag, resetRequest);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_set_new_password;
    }

    @Override
    protected void initData() {

        passwordEdit = (EditText) findViewById(R.id.et_password);
        sureButton = (Button) findViewById(R.id.btn_sure);

        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_sure:
                String password = passwordEdit.getText().toString();
                resetPassword(phone, smsCode, password);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarTitle("设置新密码");

        // The sure button is enabled only while the password field holds text.
        EditTextBinder.bind(this, passwordEdit).addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                sureButton.setEnabled(!TextUtils.isEmpty(passwordEdit.getText().toString()));
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phone = bundle.getString("phone", "");
            smsCode = bundle.getString("smsCode", "");
        }
    }
}
