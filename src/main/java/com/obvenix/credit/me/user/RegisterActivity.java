/*
 * Collects a username and phone number for registration and, after checks, opens
 * RegisterAuthCodeActivity with both. The next button is enabled only while the agreement box is
 * checked, the username is non-empty and the phone passes format validation. A tap re-validates
 * locally, shows a loading dialog, then chains server requests: the account check, then on a type
 * 1 reply the phone check, then on another type 1 reply the code screen.
 */
package com.obvenix.credit.me.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.obvenix.common.view.edit.EditTextBinder;
import com.obvenix.common.listener.SimpleTextWatcher;
import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.net.request.RequestManager;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.ValidateUtils;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.net.BaseResponse;
import com.obvenix.credit.webview.WebViewActivity;

import java.io.IOException;

/** 注册界面
 *
 */
public class RegisterActivity extends BaseActivity {
    private EditText usernameEt;
    private EditText phoneEt;
    private CheckBox agreementCheck;
    private Button nextButton;

    /**
     * Each check keeps its latest request, so a repeat tap can cancel a run still in flight.
     */
    private HttpRequest checkUsernameRequest;
    private HttpRequest checkPhoneRequest;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTopBarTitle(getString(R.string.register));

        // usernameEt and phoneEt come from initData, which must already have run here. The watcher
        // field is initialised with the object, so it exists even though it is declared further
        // down.
        EditTextBinder.bind(this, usernameEt).addTextWatcher(textWatcher);
        EditTextBinder.bind(this, phoneEt).addTextWatcher(textWatcher);
    }

    @Override
    protected void initData() {
        usernameEt = (EditText) findViewById(R.id.et_username);
        phoneEt = (EditText) findViewById(R.id.et_telephone);
        nextButton = (Button) findViewById(R.id.btn_next_step);
        nextButton.setOnClickListener(this);
        agreementCheck = (CheckBox) findViewById(R.id.cb_agreement);
        agreementCheck.setOnCheckedChangeListener(checkedListener);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_next_step: {
                checkAndContinue();
                break;
            }
            case R.id.tv_agreement: {
                openAgreement();
                break;
            }
        }
    }

    private void checkUsername(final String username, final String phone) {
        if (checkUsernameRequest != null && checkUsernameRequest.isRunning()) {
            checkUsernameRequest.cancel();
        }
        checkUsernameRequest = ServiceApi.checkAccount(username);
        checkUsernameRequest.execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                dismissLoading();
                showError("连接服务器失败！");
            }

            @Override
            public void onSuccess(String value) {
                final BaseResponse response = JsonUtil.fromJson(value, BaseResponse.class);
                // On type 1 the loading dialog stays up while the phone check runs; any other type
                // dismisses it with no message.
                if (response.getType() == 1) {
                    checkPhone(username, phone);
                } else {
                    dismissLoading();
                }
            }
        });
        RequestManager.getInstance().addRequest(requestTag, checkUsernameRequest);
    }

    private void checkPhone(final String username, final String phone) {
        if (checkPhoneRequest != null && checkPhoneRequest.isRunning()) {
            checkPhoneRequest.cancel();
        }
        checkPhoneRequest = ServiceApi.checkPhone(phone);
        checkPhoneRequest.execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                dismissLoading();
                showError("连接服务器失败！");
            }

            @Override
            public void onSuccess(String value) {
                // The dialog is dismissed before parsing, so it closes on every reply, including a
                // type 1 that goes on to open the code screen.
                dismissLoading();

                final BaseResponse response = JsonUtil.fromJson(value, BaseResponse.class);
                if (response.getType() == 1) {
                    openAuthCode(username, phone);
                }
            }
        });
        RequestManager.getInstance().addRequest(requestTag, checkPhoneRequest);
    }

    /**
     * 跳转到验证码界面
     */
    private void openAuthCode(final String username, final String phone) {
        Intent intent = new Intent(this, RegisterAuthCodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("account", username);
        bundle.putString("phone", phone);
        intent.putExtras(bundle);
        startActivityForResult(intent, 257);
    }

    /**
     * 检查用户名
     */
    private boolean isUsernameValid(String username) {
        // Shows its own error and returns false on failure: an empty name gets a prompt to set
        // one, and any other invalid name gets the format message.
        boolean valid = false;
        if (TextUtils.isEmpty(username)) {
            showError("请设置用户名");
        } else if (ValidateUtils.isUsername(username)) {
            valid = true;
        } else {
            showError("用户名应以字母开头的5~16位字母、数字、下划线");
        }
        return valid;
    }

    private void checkAndContinue() {
        final String username = usernameEt.getText().toString();
        // The username is checked before the phone, each showing its own error, and the loading
        // dialog appears only once both pass. The phone check here is the one-argument check, not
        // the server request method of the same name.
        if (isUsernameValid(username)) {
            final String phone = phoneEt.getText().toString();
            if (checkPhone(phone)) {
                showLoading(getString(R.string.waiting));

                checkUsername(username, phone);
            }
        }
    }

    private void openAgreement() {
        WebViewActivity.start(RegisterActivity.this, "http://agreement.example/wechat/yonghuzhucexieyi.html", "示例平台用户协议", "");
    }

    /**
     * Re-evaluates the button whenever the agreement box changes, just as a text edit does.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateNextButton();
        }
    };

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateNextButton();
        }
    };

    private void updateNextButton() {
        // The agreement box gates everything. With it checked, the username only needs text,
        // because its format is checked on tap; for example, username a with a valid phone enables
        // the button, and tapping it shows the username format error.
        if (!agreementCheck.isChecked()) {
            nextButton.setEnabled(false);
        } else {
            if (TextUtils.isEmpty(usernameEt.getText().toString()) || !ValidateUtils.isValidPhone(phoneEt.getText().toString())) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }
    }

}
