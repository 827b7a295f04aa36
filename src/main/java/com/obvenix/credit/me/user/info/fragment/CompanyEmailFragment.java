/*
 * Company email verification, using the same two-panel layout as the card screen. One panel is a
 * form for the email and a code sent to that address; the other shows the verified address and its
 * submit time. One text watcher on both the email and code fields enables submit once both are
 * valid. Sending a code first checks the email format. A type-1 answer to the check request
 * updates userEmail locally and passes it to showEmail. showEmail picks the panel by auth state
 * and may be called before the views exist.
 */
package com.obvenix.credit.me.user.info.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvenix.common.view.edit.EditTextBinder;
import com.obvenix.common.view.sms.SmsCodeView;
import com.obvenix.common.listener.SimpleTextWatcher;
import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.net.request.RequestManager;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.ValidateUtils;
import com.obvenix.credit.CreditApplication;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseFragment;
import com.obvenix.credit.utils.DensityUtils;
import com.obvenix.credit.beans.me.user.Email;
import com.obvenix.credit.beans.me.user.PerfectInfo;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 单位邮箱
 */
public class CompanyEmailFragment extends BaseFragment {
	public static String TAG=CompanyEmailFragment.class.getSimpleName();
	private EditText emailEdit;
	private Button submitButton;
	
	private SmsCodeView smsCodeHelper;
	
	private View noSubmitView;
	
	private View hasSubmitView;
	private TextView emailText;
	private TextView timeText;
	
	/**
	 * Holds the last email state shown. submitEmail updates it in place when it exists and creates
	 * it otherwise.
	 */
	private Email userEmail;

	private HttpRequest sendCodeCall;
	private HttpRequest submitCall;

	/**
	 * emailIdt is stored as yyyy-MM-dd and redisplayed as yyyy.MM.dd after the submit-time prefix.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private SimpleDateFormat submitTimeFormat = new SimpleDateFormat("提交时间：yyyy.MM.dd", Locale.getDefault());

	private boolean viewCreated;

	/**
	 * One watcher serves both the email field and the code field.
	 */
	private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			updateSubmitButton();
		}
	};
	
	private void initNoSubmitView(View container){
		noSubmitView=container.findViewById(R.id.layout_no_submit);
		
		emailEdit = container.findViewById(R.id.et_email);
		
		smsCodeHelper = new SmsCodeView(container.findViewById(R.id.layout_sms_code_view));
		
		TextView titleAuthCode=container.findViewById(R.id.title_auth_code);
		titleAuthCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		RelativeLayout.LayoutParams titleParams=(RelativeLayout.LayoutParams)titleAuthCode.getLayoutParams();
		titleParams.width = DensityUtils.dp2px(110);
		titleAuthCode.setLayoutParams(titleParams);
		
		EditText authCodeEdit=container.findViewById(R.id.et_auth_code);
		authCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		authCodeEdit.setHint(getString(R.string.auth_code));
		
		
		TextView getAuthCodeText=container.findViewById(R.id.tv_get_auth_code);
		getAuthCodeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		submitButton = container.findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

	}
	private void initHasSubmitView(View container){
		hasSubmitView=container.findViewById(R.id.layout_has_submit);
		emailText=container.findViewById(R.id.tv_email);
		timeText=container.findViewById(R.id.time_view);
	}
	
	/**
	 * The email is checked first; once it is valid, the submit button follows the code's validity.
	 */
	private void updateSubmitButton() {
		String email = emailEdit.getText().toString();
		if(!ValidateUtils.isValidEmail(email)) {
			submitButton.setEnabled(false);
			return;
		}
		submitButton.setEnabled(ValidateUtils.isValidSmsCode(smsCodeHelper.getCode()));
	}

	private void sendSmsCode() {
		String email = emailEdit.getText().toString();
		// The send button here is never disabled by field state, so the format check lives here
		// and returns before the countdown starts.
		if(!ValidateUtils.isValidEmail(email)) {
			showToast(getString(R.string.string_mail_formatter));
			return;
		}
		
		smsCodeHelper.startCountdown();
		if(sendCodeCall != null && sendCodeCall.isRunning()) {
			sendCodeCall.cancel();
		}

		sendCodeCall = ServiceApi.sendEmailCode(email);
		sendCodeCall.execute(new StringCallback() {

			@Override
			public void onSuccess(String response) {
				BaseResponse base = JsonUtil.fromJson(response, BaseResponse.class);
				if(base.getType() == 1) {
					showToast("验证码已发送成功，请进入邮箱查收！");
				}
			}

			@Override
			public void onFailure(IOException e) {
				showToast("连接服务器失败！");
			}
		});

		RequestManager.getInstance().addRequest(requestTag, sendCodeCall);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_submit:
				submitEmail();
				break;
		}
	}
	
	private void submitEmail(){
		// The email is captured as final so the callback stores exactly the address that was
		// submitted.
		final String email = emailEdit.getText().toString();
		showLoading(getString(R.string.message_waiting));

		String authCode = smsCodeHelper.getCode();
		if(submitCall != null && submitCall.isRunning()) {
			submitCall.cancel();
		}

		submitCall = ServiceApi.checkEmailCode(email, authCode);
		submitCall.execute(new StringCallback() {

			@Override
			public void onSuccess(String response) {
				dismissLoading();
				BaseResponse base = JsonUtil.fromJson(response, BaseResponse.class);
				if(base.getType() == 1) {
					// Only type 1 changes state. The address, AUTH_SUCCESS and today's date in
					// dateFormat are written into userEmail, then showEmail switches to the
					// submitted panel.
					if(userEmail == null) {
						userEmail = new Email();
					}
					userEmail.setEmailAuthState(PerfectInfo.AUTH_SUCCESS);
					userEmail.setEmail(email);
					userEmail.setEmailIdt(dateFormat.format(new Date()));

					showEmail(userEmail);
				}
			}

			@Override
			public void onFailure(IOException e) {
				dismissLoading();
				showToast("连接服务器失败！");

			}
		});

		RequestManager.getInstance().addRequest(requestTag, submitCall);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root=inflater.inflate(R.layout.fragment_company_email, container, false);
		initNoSubmitView(root);
		initHasSubmitView(root);
		
		return root;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		viewCreated = true;

		EditTextBinder.bind(getContext(), emailEdit).addTextWatcher(textWatcher);

		smsCodeHelper.addTextWatcher(textWatcher);
		smsCodeHelper.setOnSendListener(new SmsCodeView.SmsCodeClickListener() {

			@Override
			public void onSendClick(View view) {
				sendSmsCode();
			}
		});
	}

	/**
	 * A null argument is treated as an empty Email. Until the views exist, and while the fragment
	 * is added, this reposts itself every 300 ms.
	 */
	public void showEmail(final Email userEmail) {
		this.userEmail = userEmail;
		if(this.userEmail == null) {
			this.userEmail = new Email();
		}

		// views not created yet: retry after a short delay
		if(!viewCreated) {
			// A fragment let go of before its views exist never makes them, so it stops here.
			if(!isAdded()) {
				return;
			}
			CreditApplication.getMainHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					showEmail(userEmail);
				}
			}, 300);
			return;
		}

		// NO_AUTH shows the form and AUTH_SUCCESS shows the address. Any other state leaves both
		// panels as they were.
		if(this.userEmail.getEmailAuthState() == PerfectInfo.NO_AUTH) {
			noSubmitView.setVisibility(View.VISIBLE);
			hasSubmitView.setVisibility(View.GONE);
		} else if(this.userEmail.getEmailAuthState() == PerfectInfo.AUTH_SUCCESS) {
			noSubmitView.setVisibility(View.GONE);
			hasSubmitView.setVisibility(View.VISIBLE);
			this.emailText.setText(this.userEmail.getEmail());
			// An emailIdt that does not parse as yyyy-MM-dd is logged and leaves timeText
			// unchanged.
			try {
				String time = submitTimeFormat.format(dateFormat.parse(this.userEmail.getEmailIdt()));
				this.timeText.setText(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}



}
