/*
 * Shows a name and ID card number handed in by the caller as read-only fields, and sends a
 * judicial check request when the button is tapped. A type 1 reply shows a success message,
 * broadcasts a BooleanFlag, and then either closes the screen or opens AuthJudiInfoActivity,
 * depending on the judCount in the reply.
 */
package com.obvenix.credit.credit.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.flags.BooleanFlag;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc: 司法认证
 */
public class AuthJudiActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText cidEdit;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBgResource(R.drawable.bg_credit_auth);
        setTopBarTitle("司法认证");
        Intent intent = getIntent();
        // The fields are filled from the extras and then disabled, so the user cannot edit them
        // and the hints from initData appear only if an extra is missing.
        nameEdit.setText(intent.getStringExtra("name"));
        nameEdit.setEnabled(false);
        cidEdit.setText(intent.getStringExtra("cid"));
        cidEdit.setEnabled(false);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_auth_judi;
    }

    @Override
    protected void initData() {
        nameEdit = (EditText) findViewById(R.id.et_name);
        nameEdit.setHint("请输入真实姓名");
        cidEdit = (EditText) findViewById(R.id.et_cid);
        cidEdit.setHint("请输入身份证号");

        submitButton = (Button) findViewById(R.id.btn_auth);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == submitButton) {
            submitAuth();
        }
    }

    private void submitAuth() {
        showLoading(getString(R.string.waiting));
        // judgeAuth is called with no arguments, so the shown name and cid are not passed to it.
        // Only a type 1 reply is acted on; any other reply just dismisses the loading dialog.
        ServiceApi.judgeAuth().execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                dismissLoading();
                showError("连接服务器失败！");
            }

            @Override
            public void onSuccess(String json) {
                dismissLoading();
                BaseResponse baseResponse = JsonUtil.fromJson(json, BaseResponse.class);
                if (baseResponse.getType() == 1) {
                    handleAuthResult(baseResponse);
                }
            }
        });
    }

    /**
     * 司法认证结果处理
     */
    private void handleAuthResult(BaseResponse baseResponse) {
        // showError is used here to display the success message as well.
        showError("司法认证成功");
        JsonParser jsonParser = new JsonParser();
        JsonObject result = jsonParser.parse(baseResponse.getResContent()).getAsJsonObject();
        // judCount comes from the JSON in resContent. For example, {"judCount":0} closes the
        // screen, and {"judCount":3} opens AuthJudiInfoActivity with lostCreditCount 3.
        int judCount = result.get("judCount").getAsInt();
        // The flag is posted before the branch, so subscribers are notified whichever way the
        // screen continues.
        EventBus.getDefault().post(new BooleanFlag(false));
        if (judCount == 0) {
            finish();
        } else {
            Intent nextIntent = new Intent(this, AuthJudiInfoActivity.class);
            nextIntent.putExtra("name", nameEdit.getText().toString());
            nextIntent.putExtra("cid", cidEdit.getText().toString());
            nextIntent.putExtra("lostCreditCount", judCount);
            startActivity(nextIntent);
            finish();
        }
    }
}
