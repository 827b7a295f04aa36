/*
 * Shows the signed-in user's profile and lets them pick a head portrait, open the info-completion
 * flow, or log out. loadUserInfo fetches the basic info, stores it in userBasicInfo and fills the
 * views with the phone, ID and card values masked. The head dialog and the perfect-info tap both
 * read that field, so they do nothing until a load has succeeded. The screen loads on create, on
 * the state view's retry, and on every BooleanFlag event from EventBus, which it receives between
 * onCreate and onDestroy. A successful logout clears the token, posts a BoolValue(false) event and
 * closes the screen.
 */
package com.obvenix.credit.me.user.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.net.request.RequestManager;
import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.MaskUtil;
import com.obvenix.common.util.NetworkUtils;
import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.credit.rating.CreditIcons;
import com.obvenix.credit.beans.me.user.LoginInfo;
import com.obvenix.credit.beans.me.user.UserBasicInfo;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.credit.authentication.AuthFourDimeActivity;
import com.obvenix.credit.flags.BooleanFlag;
import com.obvenix.credit.me.user.LoginActivity;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.credit.values.BoolValue;
import com.obvenix.credit.widget.StateView;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoActivity extends BaseActivity {

	private ImageView headImageView;
	private TextView accountText;
	private TextView nameText;
	private TextView phoneText;
	private TextView cidText;
	private TextView cardText;

	private StateView stateView;

	private HttpRequest request;

	private UserBasicInfo userBasicInfo;

	/**
	 * Created on first use and then reused; its arguments are replaced before each show.
	 */
	private SelectHeadPortraitDialog headPortraitDialog;
	/**
	 * Updates only the in-memory userBasicInfo and the shown image. position indexes
	 * CreditIcons.allIcons, so it must lie within that array.
	 */
	private SelectHeadPortraitDialog.HeadPortraitSelectedListener headSelectListener =
		new SelectHeadPortraitDialog.HeadPortraitSelectedListener() {

		@Override
		public void onHeadPortraitSelected(int position) {
			userBasicInfo.setHead(position);
			headImageView.setImageResource(CreditIcons.allIcons[position]);
		}
	};

	/**
	 * getHead() is used as an index into CreditIcons.allIcons, so a value outside the array
	 * throws. Phone, ID number and card go through MaskUtil before display, while account and name
	 * are shown as received.
	 */
	private void showUserInfo(UserBasicInfo userBasicInfo) {
		headImageView.setImageResource(CreditIcons.allIcons[userBasicInfo.getHead()]);
		accountText.setText(userBasicInfo.getAccount());
		nameText.setText(userBasicInfo.getName());
		phoneText.setText(MaskUtil.maskPhoneNumber(userBasicInfo.getPhone()));
		cidText.setText(MaskUtil.maskIdNumber(userBasicInfo.getCid()));
		cardText.setText(MaskUtil.maskHeadFour(userBasicInfo.getCard()));
	}

	private void loadUserInfo() {
		// Only one load runs at a time: a load still in flight is cancelled before the new request
		// replaces the field.
		if(request != null && request.isRunning()) {
			request.cancel();
		}

		showLoading(getString(R.string.waiting));

		request = ServiceApi.getBasicInfo();
		request.execute(new StringCallback() {

			@Override
			public void onSuccess(String response) {
				dismissLoading();
				BaseResponse base = JsonUtil.fromJson(response, BaseResponse.class);
				// Only type 1 is handled. Any other type dismisses the dialog but leaves
				// userBasicInfo and the state view as they were.
				if(1 == base.getType()) {
					userBasicInfo = JsonUtil.fromJson(base.getResContent(), UserBasicInfo.class);
					showUserInfo(userBasicInfo);
					stateView.setState(StateView.STATE_CONTENT);
				}
			}

			@Override
			public void onFailure(IOException e) {
				// network reachable: request failed; otherwise offline
				if(NetworkUtils.isNetworkAvailable(UserInfoActivity.this)) {
					stateView.setState(StateView.STATE_ERROR);
				} else {
					stateView.setState(StateView.STATE_NO_NETWORK);
				}
				dismissLoading();
			}
		});

		// Registers the request under this screen's requestTag with the shared RequestManager.
		RequestManager.getInstance().addRequest(requestTag, request);
	}

	private void showHeadPortraitDialog() {
		// Without loaded info there is no current head to preselect, so the tap is ignored.
		if(userBasicInfo != null) {
			if(headPortraitDialog == null) {
				headPortraitDialog = new SelectHeadPortraitDialog();
				headPortraitDialog.setOnHeadPortraitSelectedListener(headSelectListener);
			}

			// The current head index is passed under "position" on every show, so the dialog opens
			// on the saved choice.
			Bundle data = new Bundle();
			data.putInt("position", userBasicInfo.getHead());
			headPortraitDialog.setArguments(data);

			headPortraitDialog.show(getSupportFragmentManager(), SelectHeadPortraitDialog.TAG);
		}
	}

	/**
	 * Logout runs only from the positive button; both buttons dismiss the dialog.
	 */
	private void showLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_logout_title);
		builder.setMessage(R.string.dialog_logout_message);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				logout();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	private void logout() {
		showLoading(getString(R.string.waiting));

		// The logout request is executed directly. Only a result code of "0000" counts as success;
		// any other code just dismisses the loading dialog and keeps the screen open.
		ServiceApi.logout().execute(new StringCallback() {

			@Override
			public void onSuccess(String response) {
				dismissLoading();
				BaseResponse base = JsonUtil.fromJson(response, BaseResponse.class);
				if("0000".equals(base.getResCode())) {
					UserManager.getInstance().setToken(null);
					EventBus.getDefault().post(new BoolValue(false));

					// Rewrites the stored login info, keeping its account and head and putting an
					// empty string in the second field. Nothing is saved when no login info was
					// stored.
					LoginInfo info = LoginActivity.loadLoginInfo();
					if(info != null) {
						LoginActivity.saveLoginInfo(info.getAccount(), "", info.getHead());
					}

					AnalyticsUtils.onProfileSignOff();

					finish();
				}
			}

			@Override
			public void onFailure(IOException e) {
				dismissLoading();
				// A network failure keeps the user signed in and only shows an error message.
				showError(getString(R.string.string_request_failure));
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
			case R.id.head_portrait_view:
				showHeadPortraitDialog();
				break;
			case R.id.perfect_info_view:
				// Reads userBasicInfo, which is set only after a successful load: until then the
				// tap does nothing. Type 4 with state 2 opens PerfectInfoActivity directly; every
				// other combination goes through AuthFourDimeActivity.
				if(userBasicInfo == null) {
					break;
				}
				if(userBasicInfo.getType() == 4 && userBasicInfo.getState() == 2) {
					startActivity(new Intent(this, PerfectInfoActivity.class));
				} else {
					AuthFourDimeActivity.start(getSupportFragmentManager(), this, getString(R.string.PerfectInfoActivity));
				}
				AnalyticsUtils.onEvent(this, "click9");
				break;
			case R.id.btn_logout:
				showLogoutDialog();
				break;
		}
	}

	/**
	 * Main thread because loadUserInfo touches views and the loading dialog. The flag's value is
	 * ignored: every event triggers a full reload.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAuthStateChanged(BooleanFlag flag) {
		loadUserInfo();
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_user_info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so BooleanFlag events reload the info
		// only while the activity exists.
		EventBus.getDefault().register(this);

		setTopBarTitle("个人信息");

		loadUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void initData() {
		findViewById(R.id.head_portrait_view).setOnClickListener(this);
		headImageView = (ImageView) findViewById(R.id.iv_head_portrait);
		accountText = (TextView) findViewById(R.id.tv_username);
		nameText = (TextView) findViewById(R.id.tv_name);
		phoneText = (TextView) findViewById(R.id.tv_telephone);
		cidText = (TextView) findViewById(R.id.tv_cid);
		cardText = (TextView) findViewById(R.id.tv_card);
		findViewById(R.id.perfect_info_view).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);

		// The state view switches between the content, error and no-network states; its retry
		// button reruns the whole load.
		stateView = new StateView(findViewById(R.id.activity_user_info), findViewById(R.id.id_content_view));
		stateView.setOnRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadUserInfo();
			}
		});
	}
}
