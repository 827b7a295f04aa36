/*
 * Bank card verification screen with two panels in one layout: a form for card number, phone and
 * SMS code, and a list of submitted cards. Text watchers re-check the form on every edit. They
 * enable the SMS send button once card and phone are valid, and the submit button once the code is
 * valid too. A successful submit appends a locally built card to cards and calls showCards, which
 * rebinds the list and switches panels by list size. showCards may be called from outside before
 * the views exist; it then retries on the main handler. The back and submit-again buttons switch
 * between the two panels by hand.
 */
package com.obvenix.credit.me.user.info.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import com.obvenix.common.util.MaskUtil;
import com.obvenix.common.util.ValidateUtils;
import com.obvenix.credit.CreditApplication;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseFragment;
import com.obvenix.credit.utils.DensityUtils;
import com.obvenix.credit.beans.me.user.Card;
import com.obvenix.credit.beans.me.user.PerfectInfo;
import com.obvenix.credit.widget.dialog.DialogAuthFailure;
import com.google.gson.JsonParser;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CardInfoFragment extends BaseFragment {
	
	public static final String TAG=CardInfoFragment.class.getSimpleName();

	private EditText cardNumberEdit;
	private EditText phoneEdit;
	private Button submitButton;

	private SmsCodeView smsCodeHelper;
	private View noSubmitView;
	
	private View hasSubmitView;
	private ListView cardListView;
	private Button submitAgainButton;
	
	private HttpRequest sendCodeCall;
	private HttpRequest submitCall;

	/**
	 * cardIdt is stored in the dateFormat form, yyyy-MM-dd. submitTimeFormat redisplays it as
	 * yyyy.MM.dd after the Chinese submit-time prefix.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private SimpleDateFormat submitTimeFormat = new SimpleDateFormat("提交时间：yyyy.MM.dd", Locale.getDefault());

	/**
	 * Shared by showCards and submitCard; stays null until one of them sets it.
	 */
	private List<Card> cards;
	private CardAdapter adapter;
	
	/**
	 * Set in onViewCreated. showCards checks it to know whether the panels and list exist yet.
	 */
	private boolean viewCreated;

	/**
	 * Each row shows the masked card number. The submit time is shown only when cardIdt is present
	 * and parses with dateFormat; otherwise time_view is empty.
	 */
	private class CardAdapter extends CommonAdapter<Card>{

		CardAdapter(Context ctx, int layoutId, List<Card> cards) {
			super(ctx, layoutId, cards);
		}

		@Override
		protected void convert(ViewHolder helper, Card item, int position) {
			// The card number uses the ID-number mask. time_view is cleared first because list
			// rows are reused and could still show an earlier card's time.
			helper.setText(R.id.tv_card, MaskUtil.maskIdNumber(item.getCard()));
			helper.setText(R.id.time_view, "");
			try {
				Log.d("ChannelIndex","item.getCardIdt=="+item.getCardIdt());
				if(item.getCardIdt()!=null){
					helper.setText(R.id.time_view, submitTimeFormat.format(dateFormat.parse(item.getCardIdt())));
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared by the card and phone fields, so an edit to either re-checks both the submit button
	 * and the SMS send button.
	 */
	private SimpleTextWatcher cardPhoneTextWatcher = new SimpleTextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			updateSubmitState();
			updateSmsButton();
		}
	};

	/**
	 * A code edit only affects submit, because sending a code does not depend on the code itself.
	 */
	private SimpleTextWatcher codeTextWatcher = new SimpleTextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			updateSubmitState();
		}
	};

	private void initNoSubmitView(View container){
		noSubmitView=container.findViewById(R.id.layout_no_submit);
		
		cardNumberEdit = container.findViewById(R.id.et_card_number);
		
		phoneEdit = container.findViewById(R.id.et_phone);
		
		// Wraps the included SMS code layout. The lines below restyle its title, input and send
		// text for this screen, with the title width fixed at 110 dp converted to pixels.
		smsCodeHelper = new SmsCodeView(container.findViewById(R.id.layout_sms_code_view));
		
		TextView titleAuthCode=container.findViewById(R.id.title_auth_code);
		titleAuthCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// The cast requires the title's parent in this layout to be a RelativeLayout.
		RelativeLayout.LayoutParams titleParams=(RelativeLayout.LayoutParams)titleAuthCode.getLayoutParams();
		titleParams.width = DensityUtils.dp2px(110);
		titleAuthCode.setLayoutParams(titleParams);
		
		EditText authCodeEdit=container.findViewById(R.id.et_auth_code);
		authCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		authCodeEdit.setHint(getString(R.string.sms_code_hint));
		
		
		TextView getAuthCodeText=container.findViewById(R.id.tv_get_auth_code);
		getAuthCodeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		
		container.findViewById(R.id.btn_back).setOnClickListener(this);
		submitButton = container.findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

	}
	private void initHasSubmitView(View container){
		hasSubmitView=container.findViewById(R.id.layout_has_submit);
		cardListView=container.findViewById(R.id.lv_card_info);
		submitAgainButton=container.findViewById(R.id.btn_submit_again);
		submitAgainButton.setOnClickListener(this);
	}

	/**
	 * Checks run in the order card, phone, code, and the first invalid field disables submit. All
	 * three must pass to enable it.
	 */
	private void updateSubmitState() {
		String cardNumber = cardNumberEdit.getText().toString();
		if(!ValidateUtils.isValidBankCard(cardNumber)) {
			submitButton.setEnabled(false);
			return;
		}

		String phone = phoneEdit.getText().toString();
		if(!ValidateUtils.isValidPhone(phone)) {
			submitButton.setEnabled(false);
			return;
		}

		submitButton.setEnabled(ValidateUtils.isValidSmsCode(smsCodeHelper.getCode()));
	}

	private void sendSmsCode() {
		String phone = phoneEdit.getText().toString();
		// No phone check happens here: the send button is enabled only while updateSmsButton finds
		// both card and phone valid.
		smsCodeHelper.startCountdown();
		// A send still in flight is cancelled before the field is replaced.
		if(sendCodeCall != null && sendCodeCall.isRunning()) {
			sendCodeCall.cancel();
		}

		sendCodeCall = ServiceApi.sendSms(phone, 3);
		sendCodeCall.execute(new StringCallback() {

			@Override
			public void onSuccess(String response) {
				BaseResponse base = JsonUtil.fromJson(response, BaseResponse.class);
				if(base.getType() == 1) {
					showToast("验证码发送成功");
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
			// btn_back returns from the form to the list without clearing what was typed;
			// btn_submit_again does the reverse.
			case R.id.btn_back:
				noSubmitView.setVisibility(View.GONE);
				hasSubmitView.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_submit:
				submitCard();
				break;
			case R.id.btn_submit_again:
				noSubmitView.setVisibility(View.VISIBLE);
				hasSubmitView.setVisibility(View.GONE);
				break;
		}
	}

	
	private void submitCard() {
		// Only updateSubmitState enables the submit button, so the fields are taken as already
		// validated here. A submit still in flight is cancelled first.
		showLoading(getString(R.string.message_waiting));

		final String cardNumber = cardNumberEdit.getText().toString();
		final String phone = phoneEdit.getText().toString();
		String authCode = smsCodeHelper.getCode();
		if(submitCall != null && submitCall.isRunning()) {
			submitCall.cancel();
		}

		submitCall = ServiceApi.authCard(cardNumber, phone, authCode);
		submitCall.execute(new StringCallback() {

			@Override
			public void onSuccess(String response) {
				dismissLoading();
				BaseResponse base = JsonUtil.fromJson(response, BaseResponse.class);
				if(base.getType() == 1) {
					if(cards == null) {
						cards = new ArrayList<>();
					}

					// On type 1 the card is built locally from the submitted values instead of
					// being reloaded. cardIdt is written with dateFormat so the adapter can parse
					// it back into the submit time.
					Card card = new Card();
					card.setCardAuthState(PerfectInfo.AUTH_SUCCESS);
					card.setCard(cardNumber);
					card.setMobile(phone);
					card.setCardIdt(dateFormat.format(new Date()));
					cards.add(card);

					showCards(cards);
					
				}else if(base.getType() == 4){
					// On type 4 the response content must be a JSON object with an integer
					// limitCount. The failure dialog receives that count and the server message.
					// Any other type only dismisses the loading dialog.
					int limitCount = new JsonParser().parse(base.getResContent())
							.getAsJsonObject().get("limitCount").getAsInt();
					Bundle data = new Bundle();
					data.putInt("limitCount", limitCount);
					data.putString("message", base.getResMsg());
					DialogAuthFailure dialog = new DialogAuthFailure();
					dialog.setArguments(data);
					dialog.show(getFragmentManager(), DialogAuthFailure.TAG);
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
		View root=inflater.inflate(R.layout.fragment_card_info, container, false);
		initNoSubmitView(root);
		initHasSubmitView(root);
		
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		viewCreated = true;
		// Both fields share one watcher. The send button starts disabled below and stays so until
		// a valid card and phone are typed.
		EditTextBinder.bind(getContext(), cardNumberEdit).addTextWatcher(cardPhoneTextWatcher);
		EditTextBinder.bind(getContext(), phoneEdit).addTextWatcher(cardPhoneTextWatcher);
		
		smsCodeHelper.addTextWatcher(codeTextWatcher);
		smsCodeHelper.setOnSendListener(new SmsCodeView.SmsCodeClickListener() {

			@Override
			public void onSendClick(View view) {
				sendSmsCode();
			}
		});

		smsCodeHelper.setSendEnabled(false);

	}

	/**
	 * A null list is treated as empty. Until the views exist, and while the fragment is added, this
	 * reposts itself every 300 ms.
	 */
	public void showCards(final List<Card> cards) {
		this.cards = cards;
		if(this.cards == null) {
			this.cards = new ArrayList<>();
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
					showCards(cards);
				}
			}, 300);

			return;
		}

		// A new adapter each time, bound to the list just given.
		adapter = new CardAdapter(getContext(), R.layout.item_list_card_info, this.cards);
		cardListView.setAdapter(adapter);
		// The panels depend on the count. One card shows the list with submit-again; two cards
		// show the list without it. Zero cards, or more than two, leave both panels as they were.
		if(this.cards.size()==1){
			noSubmitView.setVisibility(View.GONE);
			hasSubmitView.setVisibility(View.VISIBLE);
			submitAgainButton.setVisibility(View.VISIBLE);
		}else if(this.cards.size()==2){
			noSubmitView.setVisibility(View.GONE);
			hasSubmitView.setVisibility(View.VISIBLE);
			submitAgainButton.setVisibility(View.GONE);
		}
		

	}

	/**
	 * Runs on each card or phone edit and needs both to be valid, whatever the code field holds.
	 */
	public void updateSmsButton() {
		boolean enabled = ValidateUtils.isValidBankCard(cardNumberEdit.getText().toString())
				&& ValidateUtils.isValidPhone(phoneEdit.getText().toString());
		smsCodeHelper.setSendEnabled(enabled);
	}
}
