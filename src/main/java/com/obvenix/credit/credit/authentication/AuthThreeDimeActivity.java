/*
 * Runs a three-element identity check (name, ID number, phone) through
 * ServiceApi.checkThreeVerification. Name and ID number come from the launching Intent and are
 * locked, so the user only types a phone number, and the submit button is enabled only while that
 * number passes ValidateUtils.isValidPhone. Each submit cancels any still-running earlier request,
 * sends a new one and registers it with RequestManager. The reply updates the remaining
 * free-attempt count, and for response types 1 or 6 it posts a BooleanFlag(false) on EventBus and
 * closes the screen.
 */
package com.obvenix.credit.credit.authentication;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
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
import com.obvenix.credit.flags.BooleanFlag;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.common.net.http.response.BaseResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class AuthThreeDimeActivity extends BaseActivity {

  private EditText nameEdit;
  private EditText cidEdit;
  private EditText phoneEdit;
  private Button   authButton;
  /**
   * The last submitted request, kept so that a second tap can cancel one still in flight.
   */
  private HttpRequest pendingRequest;

  /**
   * Remaining free attempts; it starts from the Intent extra (0 if absent) and is then overwritten
   * by each server reply.
   */
  private int limitCount;

  @Override
  protected int getLayoutRes() {
    return R.layout.activity_auth_three_dime;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setBgResource(R.drawable.bg_credit_auth);
    setTopBarTitle("三维认证");
    String name = getIntent().getStringExtra("name");
    // The edit fields are assigned in initData, which must already have run at this point or these
    // calls fail on null.
    nameEdit.setText(name);
    nameEdit.setEnabled(false);
    String cid = getIntent().getStringExtra("cid");
    cidEdit.setText(cid);
    cidEdit.setEnabled(false);
    limitCount = getIntent().getIntExtra("limitCount", 0);
    authButton.setText("立即认证（您还有" + limitCount + "次免费认证的机会）");
    // The button starts disabled whatever the count; the phone watcher enables it once a valid
    // number is entered.
    authButton.setEnabled(false);
    AnalyticsUtils.onEvent(this, "click13");
  }

  @Override
  protected void initData() {
    nameEdit = (EditText) findViewById(R.id.et_name);
    nameEdit.setHint("请输入真实姓名");
    cidEdit = (EditText) findViewById(R.id.et_cid);
    cidEdit.setHint("请输入身份证号");
    phoneEdit = (EditText) findViewById(R.id.et_phone);
    phoneEdit.setHint("请输入手机号码");
    EditTextBinder.bind(this, phoneEdit).addTextWatcher(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        authButton.setEnabled(ValidateUtils.isValidPhone(s.toString()));
      }
    });
    authButton = (Button) findViewById(R.id.btn_auth);
    authButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.btn_auth: submitAuth(); break;
    }
  }

  private void submitAuth() {
    String realname = nameEdit.getText().toString();
    String idcard = cidEdit.getText().toString();
    String mobile = phoneEdit.getText().toString();
    AnalyticsUtils.onEvent(this, "number9");
    showLoading(getString(R.string.waiting));
    // Cancelling before reassigning keeps only one verification request live at a time.
    if (pendingRequest != null && pendingRequest.isRunning()) pendingRequest.cancel();
    pendingRequest = ServiceApi.checkThreeVerification(realname, idcard, mobile);
    pendingRequest.execute(new StringCallback() {
      @Override
      public void onFailure(IOException e) {
        dismissLoading();
        showError(getString(R.string.string_request_failure));
      }

      @Override
      public void onSuccess(String s) {
        dismissLoading();
        BaseResponse response = JsonUtil.fromJson(s, BaseResponse.class);
        // resContent must parse as a JSON object with an integer limitCount; for example
        // {"limitCount":2} sets the count to 2 and rewrites the button text with 2.
        JsonElement json = new JsonParser().parse(response.getResContent());
        JsonObject jsonObj = json.getAsJsonObject();
        JsonElement jsonLimitCount = jsonObj.get("limitCount");
        limitCount = jsonLimitCount.getAsInt();
        authButton.setText("立即认证（您还有" + limitCount + "次免费认证的机会）");
        // Disables further submits once the count reaches 0.
        if (limitCount == 0) authButton.setEnabled(false);
        // Types 1 and 6 are handled the same way; any other type keeps the screen open with the
        // refreshed count.
        if (response.getType() == 1) {
          EventBus.getDefault().post(new BooleanFlag(false));
          finish();
        } else if (response.getType() == 6) {
          EventBus.getDefault().post(new BooleanFlag(false));
          finish();
        }
      }
    });
    // Tracks the request in RequestManager under this activity's requestTag.
    RequestManager.getInstance().addRequest(requestTag, pendingRequest);
  }
}
