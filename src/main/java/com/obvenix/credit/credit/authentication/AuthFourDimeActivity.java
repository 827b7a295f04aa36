/*
 * Collects a name, an ID card number, a bank card number and its phone number, and sends them for
 * a four-way identity check. An SMS code is also required once the server asks for one. Text
 * watchers on every field call updateSubmitState, which enables the submit button only when all
 * inputs pass ValidateUtils. The card field is also regrouped by formatCardNumber, using
 * prevTextLength shared with its watcher. submit runs the field checks and calls requestAuth, and
 * the server reply leads to one of three outcomes: onAuthSuccess, the failure dialog, or revealing
 * the SMS field. The static start and showConfirmDialog decide from outside whether to open this
 * screen at all.
 */
package com.obvenix.credit.credit.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obvenix.common.view.edit.EditTextBinder;
import com.obvenix.common.view.sms.SmsCodeView;
import com.obvenix.common.listener.SimpleTextWatcher;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.net.request.RequestManager;
import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.prefs.PreferenceRegistry;
import com.obvenix.common.prefs.SharedPrefs;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.KeyboardUtil;
import com.obvenix.common.util.ValidateUtils;
import com.obvenix.credit.MainActivity;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.base.CommonDialogFragment;
import com.obvenix.credit.beans.me.user.UserInfo;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.beans.net.BaseResponse;
import com.obvenix.credit.flags.BooleanFlag;
import com.obvenix.credit.me.user.LoginActivity;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.credit.widget.dialog.DialogAuthFailure;
import com.obvenix.credit.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * 四维度认证
 */
public class AuthFourDimeActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText cidEdit;
    private EditText cardEdit;
    private EditText phoneEdit;

    private View smsContainer;
    private SmsCodeView smsCodeView;

    private Button submitButton;

    /**
     * Length of the card text just before each edit. cardNumberWatcher.beforeTextChanged writes it
     * and formatCardNumber reads it to tell typing from deleting.
     */
    private int prevTextLength;

    /**
     * The latest requests are kept so that a new send can cancel one still running. Both are
     * registered with RequestManager under requestTag.
     */
    private HttpRequest authRequest;
    private HttpRequest smsRequest;

    /**
     * Created on the first type 4 failure and reused afterwards; only its arguments change between
     * shows.
     */
    private DialogAuthFailure authFailureDialog;

    /**
     * Taken from the server's type 4 reply; when it reaches 0 the submit button is hidden.
     */
    private int limitCount;

    /**
     * Shared by the name, cid and phone fields and the SMS code view, so any change to them
     * re-checks the submit button.
     */
    private SimpleTextWatcher inputWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            updateSubmitState();
        }
    };

    /**
     * beforeTextChanged records the old length so formatCardNumber can tell typing from deleting;
     * the submit state is then re-checked.
     */
    private TextWatcher cardNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            prevTextLength = s.toString().length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // formatCardNumber may call setText, which runs this watcher again. The nested pass
            // changes nothing, because the new length is not 5, 10, 15 or 20 and the text no
            // longer ends with a space.
            formatCardNumber();
            updateSubmitState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarTitle(getString(R.string.title_four_dime_auth));

        EditTextBinder.bind(this, nameEdit).addTextWatcher(inputWatcher);
        EditTextBinder.bind(this, cidEdit).addTextWatcher(inputWatcher);
        EditTextBinder.bind(this, cardEdit).addTextWatcher(cardNumberWatcher);
        EditTextBinder.bind(this, phoneEdit).addTextWatcher(inputWatcher);

        // The caller's phone is used only if it passes validation; when set, setText also fires
        // inputWatcher, so the button state is computed at start.
        String phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone) && ValidateUtils.isValidPhone(phone)) {
            phoneEdit.setText(phone);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_auth_four_dime;
    }

    @Override
    protected void initData() {
        nameEdit = (EditText) findViewById(R.id.et_name);
        cidEdit = (EditText) findViewById(R.id.et_cid);
        cardEdit = (EditText) findViewById(R.id.et_card);
        phoneEdit = (EditText) findViewById(R.id.et_phone);

        smsContainer = findViewById(R.id.sms_code_container);
        smsCodeView = new SmsCodeView(findViewById(R.id.layout_sms_code_view));

        View smsCodeTitle = findViewById(R.id.title_auth_code);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) smsCodeTitle.getLayoutParams();
        params.width = getResources().getDimensionPixelSize(R.dimen.layout_width_four_dime_type_view);
        smsCodeTitle.setLayoutParams(params);

        smsCodeView.setOnSendListener(new SmsCodeView.SmsCodeClickListener() {
            @Override
            public void onSendClick(View codeView) {
                String phone = phoneEdit.getText().toString().trim();
                requestSmsCode(phone);
            }
        });
        smsCodeView.addTextWatcher(inputWatcher);

        submitButton = (Button) findViewById(R.id.button);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (submitButton == v) {
            submit();

            AnalyticsUtils.onEvent(this, "click12");
        }
    }

    /**
     * With no token, this opens LoginActivity. With a token and isLoggedIn true, it starts the
     * given action directly. With a token but isLoggedIn false, it asks first through
     * showConfirmDialog. onAuthSuccess sets isLoggedIn to true, so after a successful check the
     * next call goes straight to the action.
     */
    public static void start(FragmentManager manager, Context context, String action) {
        if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else if (UserManager.getInstance().isLoggedIn()) {
            context.startActivity(new Intent(action));
        } else {
            showConfirmDialog(manager, context, action);
        }
    }

    /**
     * 四维度认证请求
     *
     * @param name     姓名
     * @param cid      身份证号
     * @param card     银行卡号
     * @param phone    银行卡预留手机号
     * @param smscode  短信验证码
     * @param smstoken 是否带短信验证码（0/1）
     */
    private void requestAuth(String name, String cid, String card, String phone,
                             String smscode, int smstoken) {

        AnalyticsUtils.onEvent(this, "number1");
        showLoading(getString(R.string.string_request_wait));
        // Cancelling an earlier request that is still running keeps authRequest tracking only the
        // newest submission.
        if (authRequest != null && authRequest.isRunning()) {
            authRequest.cancel();
        }

        // ServiceApi.fourDimensionCheck takes phone before card, the reverse of this method's
        // parameters.
        authRequest = ServiceApi.fourDimensionCheck(name, cid, phone, card, smscode, smstoken);
        authRequest.execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                dismissLoading();
                showInfo(getString(R.string.string_request_failure));
            }

            @Override
            public void onSuccess(String json) {
                dismissLoading();
                BaseResponse baseResponse = JsonUtil.fromJson(json, BaseResponse.class);
                if (baseResponse.getType() == 1) {
                    onAuthSuccess();
                } else if (baseResponse.getType() == 4) {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject limitObj = jsonParser.parse(baseResponse.getResContent()).getAsJsonObject();
                    limitCount = limitObj.get("limitCount").getAsInt();
                    showAuthFailure(limitCount, baseResponse.getResMsg());
                    if (limitCount == 0) {
                        submitButton.setVisibility(View.GONE);
                    }
                } else if (baseResponse.getType() == 5 && baseResponse.getResCode().equals("2035")) {
                    smsContainer.setVisibility(View.VISIBLE);
                    /* 隐藏键盘*/
                    KeyboardUtil.hideKeyboard(AuthFourDimeActivity.this);
                    updateSubmitState();
                }
            }
        });
        RequestManager.getInstance().addRequest(requestTag, authRequest);
    }

    /**
     * The positive button opens this activity with the action to return to, and with the phone
     * from the stored userInfo when that record exists; onCreate fills the phone in only if it is
     * valid. Both buttons log an analytics event and dismiss the dialog.
     */
    public static void showConfirmDialog(FragmentManager fm, final Context context, final String action) {
        final CommonDialogFragment dialog = DialogUtils.showGoToAuthDialog(fm);
        dialog.setListener(new CommonDialogFragment.ButtonListener() {
            @Override
            public void onPositive() {
                AnalyticsUtils.onEvent(context, "click10");
                Intent intent = new Intent(context, AuthFourDimeActivity.class);
                String info = SharedPrefs.getString(PreferenceRegistry.register("userInfo"));
                if (!TextUtils.isEmpty(info)) {
                    UserInfo userInfo = JsonUtil.fromJson(info, UserInfo.class);
                    intent.putExtra("phone", userInfo.getPhone());
                }
                intent.putExtra("action", action);
                context.startActivity(intent);
                dialog.getDialog().dismiss();
            }

            @Override
            public void onNegative() {
                AnalyticsUtils.onEvent(context, "click11");
                dialog.getDialog().dismiss();
            }
        });
    }

    /**
     * 认证失败窗口
     *
     * @param limitCount 可再次提交次数
     */
    private void showAuthFailure(int limitCount, String msg) {
        // The listener is attached once, when the dialog is first created. Cancelling the dialog
        // closes this screen.
        if (authFailureDialog == null) {
            authFailureDialog = new DialogAuthFailure();
            authFailureDialog.setListener(new DialogAuthFailure.AuthFailureListener() {
                @Override
                public void onAuthAgain() {

                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        }
        Bundle args = new Bundle();
        args.putInt("limitCount", limitCount);
        args.putString("message", msg);
        // The arguments are replaced on every call, so a reused dialog shows the latest count and
        // message.
        authFailureDialog.setArguments(args);
        authFailureDialog.show(getSupportFragmentManager(), DialogAuthFailure.TAG);
    }

    /**
     * 获取短信验证码
     *
     * @param phone 手机号码
     */
    private void requestSmsCode(final String phone) {
        // Nothing is sent unless checkPhone accepts the number. The countdown starts before the
        // request goes out, so it keeps running even if the request fails.
        if (checkPhone(phone)) {
            smsCodeView.startCountdown();

            if (smsRequest != null && smsRequest.isRunning()) {
                smsRequest.cancel();
            }

            smsRequest = ServiceApi.sendSms(phone, 2);
            smsRequest.execute(new StringCallback() {
                @Override
                public void onFailure(IOException e) {
                    showInfo(getString(R.string.string_request_failure));
                }

                @Override
                public void onSuccess(String json) {
                    BaseResponse baseResponse = JsonUtil.fromJson(json, BaseResponse.class);
                    // A type 4 reply with code "1005" opens the overrun dialog; all other replies
                    // are ignored here.
                    if (baseResponse.getType() == 4 && baseResponse.getResCode().equals("1005")) {
                        DialogUtils.showCodeOverrunDialog(getSupportFragmentManager());
                    }
                }
            });
            RequestManager.getInstance().addRequest(requestTag, smsRequest);
        }
    }

    /**
     * 根据输入内容更新提交按钮状态
     */
    private void updateSubmitState() {
        boolean isConfirmEnabled = true;

        String name = nameEdit.getText().toString().trim();
        String cid = cidEdit.getText().toString().trim();
        String card = cardEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();

        // Spaces are removed from the card number before validation because formatCardNumber
        // inserts them as separators.
        if (TextUtils.isEmpty(name)
                || !ValidateUtils.isValidCid(cid)
                || !ValidateUtils.isValidBankCard(card.replace(" ", ""))
                || !ValidateUtils.isValidPhone(phone)) {
            isConfirmEnabled = false;
        }

        // Only the type 5 branch in requestAuth makes the SMS container visible. Once it is shown,
        // every later check also needs the code.
        if (smsContainer.getVisibility() == View.GONE) {
            submitButton.setEnabled(isConfirmEnabled);
        } else {
            String smsCode = smsCodeView.getCode();
            if (!isConfirmEnabled || !ValidateUtils.isValidSmsCode(smsCode)) {
                isConfirmEnabled = false;
            }

            submitButton.setEnabled(isConfirmEnabled);
        }
    }

    /**
     * 格式化输入内容
     */
    private void formatCardNumber() {
        // The content is regrouped in blocks of four only when the length reaches exactly 5, 10,
        // 15 or 20. Text pasted past those lengths is therefore not regrouped.
        String content = cardEdit.getText().toString();
        int curTextLength = content.length();

        // Typing "12345" gives length 5, which is more than the previous 4, so a space goes in
        // before the last character: "1234 5". Typing on up to "1234 56789" gives length 10, which
        // becomes "1234 5678 9". The cursor is moved to the end after each rewrite.
        if (curTextLength > prevTextLength) {
            if (content.length() == 5 || content.length() == 10
                    || content.length() == 15 || content.length() == 20) {
                cardEdit.setText(new StringBuffer(content)
                        .insert(curTextLength - 1, " ").toString());
                cardEdit.setSelection(cardEdit.getText().length());
            }
        } else {
            // When a deletion leaves a trailing space, that space is removed too. For example,
            // deleting the 5 from "1234 5" leaves "1234 ", which becomes "1234".
            if (content.endsWith(" ")) {
                cardEdit.setText(new StringBuffer(content)
                        .delete(curTextLength - 1, curTextLength).toString());
                cardEdit.setSelection(cardEdit.getText().length());
            }
        }
    }


    /**
     * 校验输入并提交认证
     */
    private void submit() {
        // The checks run in order: name, cid, card, then phone. The first one that fails stops the
        // submission.
        String name = nameEdit.getText().toString().trim();
        if (!checkRealName(name)) {
            return;
        }

        String cid = cidEdit.getText().toString().trim();
        if (!checkIdCard(cid)) {
            return;
        }

        // The card number is sent without the grouping spaces that formatCardNumber added.
        String card = cardEdit.getText().toString().trim().replace(" ", "");
        if (!checkBankCard(card)) {
            return;
        }

        String phone = phoneEdit.getText().toString().trim();
        if (!checkPhone(phone)) {
            return;
        }

        // While the SMS field is hidden, the request goes with an empty code and smstoken 0. After
        // the field is shown, it goes with the entered code and smstoken 1.
        if (smsContainer.getVisibility() == View.GONE) {
            requestAuth(name, cid, card, phone, "", 0);
        } else {
            String smsCode = smsCodeView.getCode();
            if (checkVerifyCode(smsCode)) {
                requestAuth(name, cid, card, phone, smsCode, 1);
            }
        }
    }

    /**
     * 获取认证结果成功
     */
    private void onAuthSuccess() {
        /* 修改用户状态*/
        String userInfoJson = SharedPrefs.getString(PreferenceRegistry.register("userInfo"));
        // The stored user record is updated only if one exists: its state is set to 2 and it is
        // written back as JSON.
        if (!TextUtils.isEmpty(userInfoJson)) {
            UserInfo info = JsonUtil.fromJson(userInfoJson, UserInfo.class);
            info.setState(2);
            SharedPrefs.putString(PreferenceRegistry.register("userInfo"), JsonUtil.toJson(info));
        }
        // With this set, a later start call goes straight to the target action instead of the
        // confirm dialog.
        UserManager.getInstance().setLoggedIn(true);

        EventBus.getDefault().post(new BooleanFlag(false));
        /* 返回认证成功*/
        String action = getIntent().getStringExtra("action");
        // With no action extra, this opens CreditAuthActivity. An action equal to the MainActivity
        // string resource opens MainActivity through its start method with 0. Any other action
        // string is launched as an implicit intent.
        if (TextUtils.isEmpty(action)) {
            startActivity(new Intent(this, CreditAuthActivity.class));
        } else if (!action.equals(getString(R.string.MainActivity))) {
            startActivity(new Intent(action));
        } else {
            MainActivity.start(this, 0);
        }

        finish();
    }
}
