/*
 * Lets a signed-in user change their password from an old and a new value entered in two fields.
 * ButterKnife binds the views in initData, and one shared TextWatcher keeps the submit button
 * enabled only while both fields hold text. A tap runs local format checks before sending the
 * change request. On a type 1 reply the saved password is blanked, this screen closes and the
 * login screen opens, and the static passwordChanged flag tells LoginActivity to treat that visit
 * as a forced re-login.
 */
package com.obvenix.credit.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvenix.common.view.edit.EditTextBinder;
import com.obvenix.common.prefs.PreferenceRegistry;
import com.obvenix.common.prefs.SharedPrefs;
import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.ValidateUtils;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.me.user.LoginInfo;
import com.obvenix.credit.beans.net.BaseResponse;
import com.obvenix.credit.me.user.LoginActivity;
import com.obvenix.credit.widget.dialog.DialogUtils;

import java.io.IOException;

public class UpdatePwdActivity extends BaseActivity {

    /**
     * LoginActivity reads this flag to hide its top-bar left area and, on back press, to finish
     * MainActivity and exit the process; this class sets it only after a type 1 change reply.
     */
    public static boolean passwordChanged = false;

    @BindView(R.id.old_pwd_et)
    EditText oldPwdEt;

    @BindView(R.id.new_pwd_et)
    EditText newPwdEt;

    @BindView(R.id.submit_btn)
    Button submitBtn;

    /**
     * One watcher serves both fields, so an edit in either re-checks both; the background swaps
     * with the enabled state so a disabled button also looks disabled.
     */
    TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(oldPwdEt.getText()) && !TextUtils.isEmpty(newPwdEt.getText())) {
                submitBtn.setEnabled(true);
                submitBtn.setBackgroundResource(R.drawable.bg_btn_blue_corners);
            } else {
                submitBtn.setEnabled(false);
                submitBtn.setBackgroundResource(R.drawable.selector_bg_register_next_step);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_update_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTopBarTitle(getString(R.string.user_change_password));
    }

    @Override
    protected void initData() {
        // Binding must come first, because the lines below use the injected fields, which stay
        // null until this call.
        ButterKnife.bind(this);

        EditTextBinder.bind(this, oldPwdEt);
        EditTextBinder.bind(this, newPwdEt);

        oldPwdEt.addTextChangedListener(inputWatcher);
        newPwdEt.addTextChangedListener(inputWatcher);
    }

    @OnClick(R.id.submit_btn)
    public void onClick() {
        changePassword();
    }

    private void changePassword() {
        final String oldPwd = oldPwdEt.getText().toString();
        final String newPwd = newPwdEt.getText().toString();

        // The old password is checked before the new one, so only the first failing field is
        // reported; for example, a valid old value with a malformed new one shows the new-password
        // label joined with the format-error text and sends no request.
        if (!ValidateUtils.isValidPassword(oldPwd)) {
            showError(getString(R.string.old_password) + getString(R.string.format_error));
        } else if (!ValidateUtils.isValidPassword(newPwd)) {
            showError(getString(R.string.new_password) + getString(R.string.format_error));
        } else {
            showLoading(getString(R.string.string_request_wait));

            ServiceApi.modifyPassword(oldPwd, newPwd)
                    .execute(new StringCallback() {
                        @Override
                        public void onFailure(IOException e) {
                            super.onFailure(e);
                            dismissLoading();
                            showError("连接服务器失败！");
                        }

                        @Override
                        public void onSuccess(String value) {
                            super.onSuccess(value);
                            dismissLoading();

                            BaseResponse response = JsonUtil.fromJson(value, BaseResponse.class);
                            // Any other type only dismisses the loading dialog, with no message,
                            // and leaves the fields as typed.
                            if (response.getType() == 1) {
                                DialogUtils.showSetPwdSuccess();
                                // Runs before the login screen opens, so the stored login record
                                // no longer holds the old password by the time LoginActivity reads
                                // it.
                                clearSavedPassword();
                                finish();

                                Intent intent = new Intent(UpdatePwdActivity.this, LoginActivity.class);
                                startActivity(intent);

                                passwordChanged = true;
                            }
                        }
                    });
        }
    }

    /**
     * Rewrites the saved loginInfo JSON with an empty password but keeps its account and head, so
     * the login screen can still pre-fill the account and avatar; nothing is written when no
     * record is stored.
     */
    private void clearSavedPassword() {
        String json = SharedPrefs.getString(PreferenceRegistry.register("loginInfo"));
        if (!TextUtils.isEmpty(json)) {
            LoginInfo loginInfo = JsonUtil.fromJson(json, LoginInfo.class);
            loginInfo.setPassword("");
            SharedPrefs.putString(PreferenceRegistry.register("loginInfo"), JsonUtil.toJson(loginInfo));
        }
    }
}
