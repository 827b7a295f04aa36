/*
 * Starts password recovery: the user enters a phone number, requests an SMS code and types it, and
 * the next button opens SetNewPasswordActivity with both values. A single watcher, attached to the
 * phone field and the code view, enables the button only while both pass format checks. The phone
 * field is pre-filled from stored user or registration data. Each send cancels any earlier send
 * still in flight.
 */
package com.obvenix.credit.me.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obvenix.common.view.edit.EditTextBinder;
import com.obvenix.common.view.sms.SmsCodeView;
import com.obvenix.common.prefs.PreferenceRegistry;
import com.obvenix.common.prefs.SharedPrefs;
import com.obvenix.common.listener.SimpleTextWatcher;
import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.net.request.RequestManager;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.ValidateUtils;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.me.user.RegisterInfo;
import com.obvenix.credit.beans.me.user.UserInfo;
import com.obvenix.credit.beans.net.BaseResponse;
import com.obvenix.credit.widget.dialog.DialogUtils;

import java.io.IOException;

/** 忘记密码界面
 *
 */
public class ForgetPasswordActivity extends BaseActivity {
    private EditText phoneEt;
    private SmsCodeView smsCodeView;
    private Button nextButton;

    /**
     * Recomputed after every edit of either input, so the button always reflects the latest state
     * of both.
     */
    private SimpleTextWatcher formWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            nextButton.setEnabled(ValidateUtils.isValidPhone(phoneEt.getText().toString()) && ValidateUtils.isValidSmsCode(smsCodeView.getCode()));
        }
    };

    /**
     * Holds the most recent SMS send request so that a new send can cancel it.
     */
    private HttpRequest requestHandle;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTopBarTitle("忘记密码");

        // phoneEt is assigned in initData, so initData must already have run when this line
        // executes.
        EditTextBinder.bind(this, phoneEt).addTextWatcher(formWatcher);

        fillSavedPhone();
    }

    @Override
    protected void initData() {
        phoneEt = (EditText) findViewById(R.id.et_telephone);
        smsCodeView = new SmsCodeView(findViewById(R.id.layout_sms_code_view));
        smsCodeView.setOnSendListener(new SmsCodeView.SmsCodeClickListener() {
            @Override
            public void onSendClick(View view) {
                sendSmsCode();
            }
        });
        smsCodeView.addTextWatcher(formWatcher);
        nextButton = (Button) findViewById(R.id.btn_next_step);
        findViewById(R.id.btn_next_step).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_next_step: {
                goToSetNewPassword();
                break;
            }
        }
    }

    /**
     * Stored userInfo wins over registerInfo. The registration record is read only when no
     * userInfo JSON exists at all, so a stored user with an empty phone leaves the field blank
     * instead of falling back.
     */
    private void fillSavedPhone() {
        // 读取已保存的手机号
        String json = SharedPrefs.getString(PreferenceRegistry.register("userInfo"));
        if (!TextUtils.isEmpty(json)) {
            UserInfo userInfo = JsonUtil.fromJson(json, UserInfo.class);
            String phone = userInfo.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                phoneEt.setText(phone);
            }
        } else {
            String registerJson = SharedPrefs.getString(PreferenceRegistry.register("registerInfo"));
            if (!TextUtils.isEmpty(registerJson)) {
                RegisterInfo registerInfo = JsonUtil.fromJson(registerJson, RegisterInfo.class);
                String phone = registerInfo.getTelephone();
                if (!TextUtils.isEmpty(phone)) {
                    phoneEt.setText(phone);
                }
            }
        }
    }

    private void sendSmsCode() {
        final String phone = phoneEt.getText().toString();

        if (checkPhone(phone)) {
            // The countdown starts before the request is made, so it runs whatever the reply; only
            // the 2044 result code below stops it early.
            smsCodeView.startCountdown();

            // Cancelling a send that is still running leaves only the latest request's callback
            // active.
            if (requestHandle != null && requestHandle.isRunning()) {
                requestHandle.cancel();
            }
            requestHandle = ServiceApi.sendUpdateSms(phone);
            requestHandle.execute(new StringCallback() {
                @Override
                public void onFailure(IOException e) {
                    showError("连接服务器失败！");
                }

                @Override
                public void onSuccess(String value) {
                    BaseResponse response = JsonUtil.fromJson(value, BaseResponse.class);
                    // These two checks are independent of each other and of a type 1 result. A
                    // reply matching neither leaves the countdown running and shows nothing.
                    if (response.getType() == 4 && response.getResCode().equals("1005")) {
                        DialogUtils.showCodeOverrunDialog(getSupportFragmentManager());
                    }
                    if (response.getResCode().equals("2044")) {
                        smsCodeView.stopCountdown();
                    }
                }
            });
            // Registers the request under this screen's requestTag with the shared RequestManager.
            RequestManager.getInstance().addRequest(requestTag, requestHandle);
        }
    }

    private void goToSetNewPassword() {
        final String phone = phoneEt.getText().toString();
        // The phone and the code are checked in turn, each helper handling its own feedback. Only
        // when both pass are they handed on as the phone and smsCode extras, and this screen stays
        // on the back stack.
        if (checkPhone(phone)) {
            final String verifyCode = smsCodeView.getCode();
            if (checkVerifyCode(verifyCode)) {
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                bundle.putString("smsCode", verifyCode);
                Intent intent = new Intent(ForgetPasswordActivity.this, SetNewPasswordActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }
}
