/*
 * Takes the text of one feedback entry for a type chosen on the previous screen, plus an optional
 * email or phone, and posts it to the server. Content is capped at 200 characters with a live
 * count. A success code shows a dialog and starts a 2-second timer whose finish closes the dialog
 * and opens MainActivity; a failure shows an error and keeps the form.
 */
package com.obvenix.credit.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.ValidateUtils;
import com.obvenix.credit.MainActivity;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.net.BaseResponse;
import com.obvenix.credit.utils.CodeUtils;
import com.obvenix.credit.utils.FeedbackConstants;
import com.obvenix.credit.widget.LoadingDialog;

public class FeedbackNextActivity extends BaseActivity{
    @BindView(R.id.feedback_content_et)
    EditText feedbackContentEt;
    @BindView(R.id.user_email_et)
    EditText userEmailEt;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.complian_count_tv)
    TextView complianCountTv;

    /**
     * The category label passed in the intent by FeedbackActivity, or null if the extra is
     * missing.
     */
    private String feedbackType;
    /**
     * Runs 2000 ms with 1000 ms ticks; the ticks do nothing and only onFinish acts.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(2 * 1000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            successDialog.dismiss();
            Intent intent = new Intent(FeedbackNextActivity.this,MainActivity.class);
            startActivity(intent);
        }
    };
    /**
     * Set when the success dialog is shown and dismissed by the timer's onFinish.
     */
    LoadingDialog successDialog = null;
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feedback_next;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTopBarTitle(getString(R.string.user_feedback));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving within the 2 s: no dialog of this window to close, no main screen to open.
        countDownTimer.cancel();
    }

    @Override
    protected void initData() {
        feedbackType = getIntent().getStringExtra(FeedbackConstants.FEEDBACK_TYPE_KEY);
    }

    @OnTextChanged(value=R.id.feedback_content_et,callback=OnTextChanged.Callback.TEXT_CHANGED)
    public void textChange(){
        String content = feedbackContentEt.getText().toString();
        // Bound to the text-changed callback, so the setText inside re-enters this method; that
        // pass sees exactly 200 characters and only updates the count. The cursor is then put back
        // at the end.
        if (content.length() > 200) {
            feedbackContentEt.setText(content.substring(0, 200));
            feedbackContentEt.setSelection(feedbackContentEt.length());
        }
        int last = feedbackContentEt.getText().length();
        complianCountTv.setText(last+"/200");
    }
    @OnClick(R.id.ok_btn)
    public void onClick() {
        submitFeedback();
    }
    // 校验输入并提交反馈
    private void submitFeedback(){
        String content = feedbackContentEt.getText().toString();
        // Content made only of spaces counts as empty.
        if (TextUtils.isEmpty(content.trim())){
            showError(getString(R.string.feedback_content_message));
            return;
        }
        String email = userEmailEt.getText().toString();
        // Contact is optional: an empty value is sent as it is, and a filled one passes once
        // trimmed if either the email check or the phone check accepts it.
        if (!TextUtils.isEmpty(email) && !ValidateUtils.isValidEmail(email.trim()) && !ValidateUtils.isValidPhone(email.trim())){
            // On a bad contact nothing is sent.
            showError(getString(R.string.feedback_email_phone) + getString(R.string.format_error));
        }else{
            HttpRequest request = ServiceApi.addFeedback(feedbackType,content,email.trim());
            showLoading(getString(R.string.string_request_wait));
            request.execute(new StringCallback() {
                @Override
                public void onFailure(IOException e) {
                    dismissLoading();
                    showError(getString(R.string.string_request_failure));
                }

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    dismissLoading();
                    BaseResponse baseResponse = JsonUtil.fromJson(response, BaseResponse.class);
                    String code = baseResponse.getResCode();
                    String msg = baseResponse.getResMsg();
                    // Only a code equal to CodeUtils.CODE_0000 leads to the success dialog; any
                    // other code shows the server's message.
                    if (CodeUtils.CODE_0000.getCode().equals(code)) {
                        showSuccessDialog();
                    } else {
                        showError(msg);
                    }
                }
            });
        }
    }
    // 显示提交成功对话框，2秒后返回首页
    private void showSuccessDialog(){
        // The timer callback runs on the main thread after this method returns, so successDialog
        // is already assigned by then.
        countDownTimer.start();
        // The success dialog is a LoadingDialog shown with the CustomDialog style.
        successDialog = new LoadingDialog(this,
                R.style.CustomDialog);
        successDialog.show();
    }
}
