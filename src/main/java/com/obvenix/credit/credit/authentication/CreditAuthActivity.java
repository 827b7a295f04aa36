/*
 * Shows the user's credit authentication status and lets them share chosen items. fetchAuthInfo
 * loads the data from the server, renderAuthInfo fills the header, and the bind methods write the
 * results into the AuthItem lists held by three adapters: multi-dimension, education and
 * judiciary. The checkbox listener reads the static checkedItems array to enable the share button.
 * requestShare sends the nonzero entries to the server, stores the returned Shared content and
 * opens the dialog, and onItemSelected sends that content by SMS, WeChat or QQ. EventBus events
 * trigger a reload.
 */
package com.obvenix.credit.credit.authentication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.MaskUtil;
import com.obvenix.common.util.NetworkUtils;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.credit.auth.AuthInfo;
import com.obvenix.credit.beans.credit.auth.edu.EduAuthInfo;
import com.obvenix.credit.beans.credit.auth.judi.JudiAuthInfo;
import com.obvenix.credit.beans.credit.auth.list_item.AuthItem;
import com.obvenix.credit.beans.credit.auth.list_item.AuthItemEduInfo;
import com.obvenix.credit.beans.credit.auth.list_item.AuthItemInfo;
import com.obvenix.credit.beans.credit.auth.list_item.AuthItemJudiInfo;
import com.obvenix.credit.beans.credit.auth.multi_dimen.FourDimenInfo;
import com.obvenix.credit.beans.credit.auth.multi_dimen.ThreeDimenInfo;
import com.obvenix.credit.beans.credit.auth.multi_dimen.TwoDimenInfo;
import com.obvenix.credit.beans.credit.rating.CreditIcons;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.beans.net.BaseResponse;
import com.obvenix.credit.credit.adapter.auth.AuthAdapter;
import com.obvenix.credit.credit.adapter.auth.EduAuthAdapter;
import com.obvenix.credit.credit.adapter.auth.JudiAuthItemAdapter;
import com.obvenix.credit.flags.BooleanFlag;
import com.obvenix.credit.values.BoolValue;
import com.obvenix.credit.share.bean.ShareResult;
import com.obvenix.credit.share.bean.Shared;
import com.obvenix.credit.share.dialog.ShareDialog;
import com.obvenix.credit.share.platform.QqShareManager;
import com.obvenix.credit.share.platform.WeChatShareManager;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.credit.utils.CodeUtils;
import com.obvenix.credit.widget.StateView;
import com.obvenix.credit.widget.VerticalLinearLayout;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 信用认证主页面
 */
public class CreditAuthActivity extends BaseActivity implements ShareDialog.ShareItemListener {
    /**
     * Wraps the page content so it can switch to error states; its retry listener calls
     * fetchAuthInfo(true) again with the loading indicator.
     */
    private StateView stateView;

    private TextView nameView;
    private TextView cidView;
    private TextView desView;
    private TextView scoreView;
    private TextView creditView;
    private ImageView headPortrait;

    private VerticalLinearLayout multiDimenContainer;
    private VerticalLinearLayout educationContainer;
    private VerticalLinearLayout judiciaryContainer;

    private AuthAdapter multiDimenAdapter;
    private EduAuthAdapter educationAdapter;
    private JudiAuthItemAdapter judiciaryAdapter;

    /**
     * Set only by renderAuthInfo from the server response, so they stay null until the first
     * successful fetch and any click before then passes null extras.
     */
    private String userName;
    private String userCid;

    private Button shareButton;//分享按钮

    /**
     * Static and public, so it outlives a single activity instance and is reset in onCreate; a
     * nonzero entry means that item is selected for sharing.
     */
    public static int[] checkedItems = new int[]{0, 0, 0, 0, 0};//选中的认证项
    private ShareDialog shareDialog;//分享对话框
    /**
     * Set only after a successful addShare call in requestShare; sendSms and the WeChat and QQ
     * branches read it, so they run only after the dialog has opened.
     */
    private Shared shared;//分享内容
    /**
     * Labels for the three share rows, read by index 0 to 2 in showShareDialog, so the resource
     * array needs at least three entries.
     */
    private String[] shareItems;

    private Tencent tencent;//qq分享

    /**
     * dateFormat parses the server's authentication time and authTimeFormat turns it into the
     * label text stored on each AuthItem.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat authTimeFormat = new SimpleDateFormat("认证时间：yyyy年MM月dd日", Locale.getDefault());

    /**
     * initAuthLists calls setAdapter on the containers that initData looks up, so initData has to
     * have run before it. The lists must exist before fetchAuthInfo, because the bind methods read
     * items by position from the adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the two @Subscribe methods reload the data; onDestroy removes it so a
        // destroyed activity gets no more events.
        EventBus.getDefault().register(this);
        setTopBarDividerVisible(false);
        setTopBarTitle("信用认证");
        initAuthLists();
        fetchAuthInfo(true);
        shareItems = getResources().getStringArray(R.array.share_items);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // Clears any selection left in the static array by an earlier instance, so the share
        // button logic starts with nothing selected.
        checkedItems = new int[]{0, 0, 0, 0, 0};
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The flag's enabled value does not decide whether to reload, only whether the loading
     * indicator shows; the reload always happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthStateChanged(BooleanFlag authFlag) {
        fetchAuthInfo(authFlag.isEnabled());
    }

    /**
     * 监听用户状态改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStateChanged(BoolValue userState) {
        // A disabled user state is ignored; an enabled one reloads quietly with no loading
        // indicator.
        if (userState.isEnabled()) {
            fetchAuthInfo(false);
        }
    }

    /**
     * checkbox监听器
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        // Ignores which checkbox changed and its new value and scans the whole static array
        // instead: one nonzero entry enables the button in blue, and all zeros disable it in gray.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            boolean isNoChecked = true;
            for (int i : checkedItems) {
                if (i != 0) {
                    isNoChecked = false;
                    break;
                }
            }

            if (isNoChecked) {
                shareButton.setEnabled(false);
                shareButton.setBackgroundColor(getResources().getColor(R.color.holo_gray_light));
            } else {
                shareButton.setEnabled(true);
                shareButton.setBackgroundColor(getResources().getColor(R.color.main_blue));
            }
        }
    };

    @Override
    public void onItemSelected(int position) {
        // The dialog closes before any share path starts, so it is not left open behind the SMS
        // app or the WeChat and QQ screens.
        shareDialog.dismissIfShowing();
        // Positions follow the order in which showShareDialog adds rows: 0 is SMS, 1 is WeChat, 2
        // is QQ. Any other position does nothing.
        switch (position) {
            case 0://短信分享
                sendSms();
                AnalyticsUtils.onEvent(this, "click16");
                break;
            case 1://微信分享
                WeChatShareManager.getInstance().shareText(shared, 0);
                AnalyticsUtils.onEvent(this, "click18");

                break;
            case 2://qq分享
                QqShareManager.getInstance().share(shared, this, shareAuthListener);
                AnalyticsUtils.onEvent(this, "click17");

                break;
            default:
                break;
        }
    }

    /**
     * 分享方式列表
     */
    private List<ShareResult> shareItemList = new ArrayList<>();
    //分享按钮点击事件
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        // Starts the server request and logs the click at the same time; the dialog only opens
        // later, from the request callback.
        @Override
        public void onClick(View v) {
            requestShare();
            AnalyticsUtils.onEvent(CreditAuthActivity.this, "click15");

        }
    };

    /**
     * Looks up the views and wires clicks. Each education or judiciary row click ignores the
     * position, because those lists hold a single item.
     */
    @Override
    protected void initData() {
        nameView = (TextView) findViewById(R.id.tv_name);
        cidView = (TextView) findViewById(R.id.tv_cid);
        desView = (TextView) findViewById(R.id.tv_des);
        scoreView = (TextView) findViewById(R.id.tv_score);
        creditView = (TextView) findViewById(R.id.tv_credit);
        headPortrait = (ImageView) findViewById(R.id.iv_head_portrait);
        multiDimenContainer = (VerticalLinearLayout) findViewById(R.id.container_multidimensional);
        // Passes the row index, so a click on row 1 reaches the three-dimension branch in
        // onMultiDimenClick.
        multiDimenContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onMultiDimenClick(i);
            }
        });
        educationContainer = (VerticalLinearLayout) findViewById(R.id.container_education);
        educationContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onEducationClick();
            }
        });
        judiciaryContainer = (VerticalLinearLayout) findViewById(R.id.container_judiciary);
        judiciaryContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onJudiciaryClick();
            }
        });
        shareButton = (Button) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(shareClickListener);
        // Retry always reloads with the loading indicator, unlike the event-driven reloads.
        stateView = new StateView(findViewById(R.id.activity_credit_auth), findViewById(R.id.id_content_view));
        stateView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchAuthInfo(true);
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_credit_auth;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the QQ SDK with the same listener. For the three listed request
        // codes the data is also handed to handleResultData and an analytics event is logged.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareAuthListener);
        if (requestCode == 10103 || requestCode == 10104 || requestCode == 11103) {
            Tencent.handleResultData(data, shareAuthListener);
            AnalyticsUtils.onEvent(this, "number14");
        }
    }

    private void sendSms() {
        // Fills the SMS template with the logged-in user's name and the share URL returned by the
        // server, so shared must already be set.
        String smsBody = String.format(getString(R.string.sms_shared_content), UserManager.getInstance().getUserInfo().getName(), shared.getShareUrl());
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", smsBody);
        intent.setType("vnd.android-dir/mms-sms");
        // Opens the messaging app with the body prefilled; the result comes back to
        // onActivityResult with request code 1002.
        startActivityForResult(intent, 1002);
    }

    /**
     * 初始化各认证列表
     */
    private void initAuthLists() {
        // The bind methods rely on this order by index: 0 is identity (two-dimension), 1 is
        // three-dimension, 2 is four-dimension. Only index 1 gets a target class and icon, which
        // matches onMultiDimenClick navigating only for position 1.
        List<AuthItem> multiDimenItemList = new ArrayList<>();

        AuthItem idInfo = new AuthItem();
        idInfo.setHasAuth(false);
        idInfo.setTitle("身份认证");
        multiDimenItemList.add(idInfo);

        AuthItem threeDimenInfo = new AuthItem();
        threeDimenInfo.setHasAuth(false);
        threeDimenInfo.setTitle("三维认证");
        threeDimenInfo.setClazz(AuthThreeDimeActivity.class);
        threeDimenInfo.setIconResId(R.drawable.ic_auth_telephone);
        multiDimenItemList.add(threeDimenInfo);

        AuthItem fourDimenInfo = new AuthItem();
        fourDimenInfo.setHasAuth(false);
        fourDimenInfo.setTitle("四维认证");
        multiDimenItemList.add(fourDimenInfo);

        // All three adapters share one checkbox listener, so a change in any list updates the same
        // share button.
        multiDimenAdapter = new AuthAdapter(multiDimenItemList, this);
        multiDimenAdapter.setCheckedListener(checkedChangeListener);
        multiDimenContainer.setAdapter(multiDimenAdapter);

        // The education list holds exactly one item, which onEducationClick and bindEduInfo read
        // as index 0.
        List<AuthItem> eduInfoList = new ArrayList<>();

        AuthItem eduInfo = new AuthItem();
        eduInfo.setHasAuth(false);
        eduInfo.setTitle("学历认证");
        eduInfo.setClazz(AuthEduActivity.class);
        eduInfo.setIconResId(R.drawable.ic_auth_education);
        eduInfoList.add(eduInfo);

        educationAdapter = new EduAuthAdapter(eduInfoList, this);
        educationAdapter.setCheckedListener(checkedChangeListener);
        educationContainer.setAdapter(educationAdapter);

        List<AuthItem> judiItemList = new ArrayList<>();

        // The judiciary list holds one item, which onJudiciaryClick and bindJudiInfo read as index
        // 0.
        final AuthItem item = new AuthItem();
        item.setHasAuth(false);
        item.setTitle("司法认证");
        item.setIconResId(R.drawable.ic_auth_judiciary);
        judiItemList.add(item);

        judiciaryAdapter = new JudiAuthItemAdapter(judiItemList, this);
        judiciaryAdapter.setCheckedListener(checkedChangeListener);
        judiciaryContainer.setAdapter(judiciaryAdapter);
    }

    /**
     * A new dialog is created on each call. Its rows are rebuilt after clearing the list, so
     * repeated shares do not add duplicate rows.
     */
    private void showShareDialog() {//显示分享dialog
        shareDialog = new ShareDialog(this, R.style.ShardeDialog);
        shareDialog.setItemListener(this);
        shareDialog.show();
        shareItemList.clear();
        shareItemList.add(new ShareResult(R.drawable.icon_iphone, shareItems[0]));
        shareItemList.add(new ShareResult(R.drawable.icon_wechat, shareItems[1]));
        shareItemList.add(new ShareResult(R.drawable.icon_qq, shareItems[2]));
        shareDialog.setShareItems(shareItemList);
    }

    /**
     * Builds a comma-separated id string from the positive entries of checkedItems; zero and
     * negative entries are skipped.
     */
    private void requestShare() {
        StringBuffer stringBuffer = new StringBuffer("");
        for (int i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i] > 0) {
                stringBuffer.append("" + checkedItems[i]).append(",");
            }
        }

        // Drops the trailing comma. For example, {0,3,0,5,0} builds "3,5," and becomes "3,5", and
        // a single "3," becomes "3".
        if (stringBuffer.length() > 1) {
            stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }

        // An empty buffer means nothing is selected, so the tip error shows and no request is
        // sent.
        if (TextUtils.isEmpty(stringBuffer)) {
            showError(getString(R.string.tip_share_content));
        } else {
            HttpRequest request = ServiceApi.addShare(stringBuffer.toString());

            showLoading(getString(R.string.string_request_wait));
            request.execute(new StringCallback() {
                @Override
                public void onFailure(IOException e) {
                    dismissLoading();
                    showError(getString(R.string.string_request_failure));
                }

                @Override
                public void onSuccess(String result) {
                    // Only result code 0000 stores the Shared content and opens the dialog. Any
                    // other code just closes the loading indicator and shows nothing.
                    super.onSuccess(result);
                    dismissLoading();
                    BaseResponse baseResponse = JsonUtil.fromJson(result, BaseResponse.class);
                    String resCode = baseResponse.getResCode();
                    if (CodeUtils.CODE_0000.getCode().equals(resCode)) {
                        shared = JsonUtil.fromJson(baseResponse.getResContent(), Shared.class);
                        showShareDialog();
                    }
                }
            });
        }
    }

    /**
     * QQ SDK callback whose methods ignore the result; one instance, shareAuthListener, is passed
     * both to the QQ share call and to result handling in onActivityResult.
     */
    public class ShareAuthListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    }

    private CreditAuthActivity.ShareAuthListener shareAuthListener = new CreditAuthActivity.ShareAuthListener();

    /**
     * 多维认证点击事件
     */
    private void onMultiDimenClick(int position) {
        // Only position 1 (three-dimension) opens a page, and only while it is not yet
        // authenticated; it passes the name, the ID number and the limit count set by
        // bindThreeDimenInfo. Positions 0 and 2 do nothing.
        switch (position) {
            case 1:
                if (!multiDimenAdapter.getItem(position).isHasAuth()) {
                    Intent intent = new Intent(this, AuthThreeDimeActivity.class);
                    intent.putExtra("name", userName);
                    intent.putExtra("cid", userCid);
                    intent.putExtra("limitCount", multiDimenAdapter.getItem(position).getLimitCount());
                    startActivity(intent);
                }
                break;
            default:

                break;
        }
    }

    /**
     * 请求信用认证返回信息
     */
    private void fetchAuthInfo(boolean showLoading) {
        // Logs the request each time and shows a loading dialog only when the caller asks for it,
        // as onCreate and retry do.
        AnalyticsUtils.onEvent(this, "number5");
        if (showLoading) showLoading(getString(R.string.waiting));
        HttpRequest request = ServiceApi.getCreditCheck();
        request.execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                // The failure state depends on connectivity: state 2 when a network is available,
                // state 3 when it is not. The loading dialog is dismissed in both cases.
                if (NetworkUtils.isNetworkAvailable(CreditAuthActivity.this)) {
                    stateView.setState(2);
                } else {
                    stateView.setState(3);
                }
                dismissLoading();
            }

            @Override
            public void onSuccess(String content) {
                dismissLoading();
                BaseResponse baseResponse = JsonUtil.fromJson(content, BaseResponse.class);
                String resCode = baseResponse.getResCode();

                // Only code 0000 renders data and shows the content. Other codes close the loading
                // dialog but leave the state view as it was.
                if ("0000".equals(resCode)) {
                    renderAuthInfo(baseResponse.getResContent());
                    stateView.setState(0);
                }
            }
        });
    }

    /**
     * 渲染认证信息
     */
    private void renderAuthInfo(String content) {
        // userName and userCid are set before bindEduInfo and bindJudiInfo run, because those two
        // copy them into their items instead of reading names from the response.
        AuthInfo authInfo = JsonUtil.fromJson(content, AuthInfo.class);
        userName = authInfo.getName();
        userCid = authInfo.getCid();
        nameView.setText(userName);
        cidView.setText(MaskUtil.maskIdNumber(userCid));

        // A score of 0 means no rating: the hint shows at 12sp and the credit label is hidden. Any
        // other score shows at 16sp with the credit label visible at half opacity.
        if (authInfo.getScore() == 0) {
            desView.setText("万象分：");
            scoreView.setText("信息不足，暂无法评分");
            scoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            creditView.setText("");
            creditView.setVisibility(View.GONE);
            creditView.setAlpha(1.0f);
        } else {
            desView.setText("万象分：");
            scoreView.setText(String.valueOf(authInfo.getScore()));
            scoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            creditView.setText(authInfo.getCredit());
            creditView.setVisibility(View.VISIBLE);
            creditView.setAlpha(0.5f);
        }

        // The head value indexes CreditIcons.allIcons directly, so it must be within that array's
        // bounds.
        headPortrait.setImageResource(CreditIcons.allIcons[authInfo.getHead()]);

        // Each bind method updates one list item in place and refreshes its adapter.
        bindTwoDimenInfo(authInfo.getTwoDimen());
        bindThreeDimenInfo(authInfo.getThreeDimen());
        bindFourDimenInfo(authInfo.getFourDimen());

        bindEduInfo(authInfo.getEduAuthen());
        bindJudiInfo(authInfo.getJudiceAuthen());
    }

    /**
     * The name, ID number and limit count are always added as extras. A not-yet-authenticated item
     * opens the education form, and an authenticated item with result AUTH_NOT_FOUND opens the
     * info page. Any other result does nothing.
     */
    private void onEducationClick() {
        AuthItem item = educationAdapter.getItem(0);
        Intent intent = new Intent();
        intent.putExtra("name", userName);
        intent.putExtra("cid", userCid);
        intent.putExtra("limitCount", item.getLimitCount());

        if (!item.isHasAuth()) {
            intent.setClass(this, AuthEduActivity.class);
            startActivity(intent);
        } else if (item.getResult() == AuthInfo.AUTH_NOT_FOUND) {
            intent.setClass(this, AuthEduInfoActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 未认证时进入司法认证页面
     */
    private void onJudiciaryClick() {
        // Opens the judiciary page only while it is not yet authenticated; once authenticated, a
        // click does nothing.
        AuthItem item = judiciaryAdapter.getItem(0);
        Intent intent = new Intent();
        intent.putExtra("name", userName);
        intent.putExtra("cid", userCid);

        if (!item.isHasAuth()) {
            intent.setClass(this, AuthJudiActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 绑定二维认证信息
     */
    private void bindTwoDimenInfo(TwoDimenInfo info) {
        // Index 0 is the identity item. Its existing info object is reused so fields set earlier
        // are kept, and a new one is made only on the first bind.
        AuthItem twoDimenItem = multiDimenAdapter.getItem(0);
        AuthItemInfo authItemInfo;
        if (twoDimenItem.getInfo() != null) {
            authItemInfo = twoDimenItem.getInfo();
        } else {
            authItemInfo = new AuthItemInfo();
        }
        authItemInfo.setName(info.getName());
        authItemInfo.setCid(info.getCid());
        twoDimenItem.setInfo(authItemInfo);
        // Any state other than AUTH_NEVER counts as authenticated, and the raw state is stored as
        // the result that updateCheckedState and the click handlers read.
        twoDimenItem.setHasAuth(info.getState() != AuthInfo.AUTH_NEVER);
        twoDimenItem.setResult(info.getState());
        try {
            // An empty time or a time that does not parse as yyyy-MM-dd leaves the item's earlier
            // time unchanged; the parse error is only printed.
            if (!TextUtils.isEmpty(info.getAuthenTime())) {
                twoDimenItem.setTime(authTimeFormat.format(dateFormat.parse(info.getAuthenTime())));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Sets the checkbox before notifying the adapter, so the refreshed row shows the new
        // checked state.
        updateCheckedState(twoDimenItem);
        multiDimenAdapter.notifyDataSetChanged();
    }

    private void bindThreeDimenInfo(ThreeDimenInfo info) {
        // Unlike the other two multi-dimension items, this one also stores a phone and the limit
        // count that onMultiDimenClick passes on.
        AuthItem threeDimenItem = multiDimenAdapter.getItem(1);
        AuthItemInfo authItemInfo;
        if (threeDimenItem.getInfo() != null) {
            authItemInfo = threeDimenItem.getInfo();
        } else {
            authItemInfo = new AuthItemInfo();
        }
        authItemInfo.setName(info.getName());
        authItemInfo.setCid(info.getCid());
        authItemInfo.setTelephone(info.getPhone());
        threeDimenItem.setInfo(authItemInfo);
        threeDimenItem.setLimitCount(info.getLimitCount());
        threeDimenItem.setHasAuth(info.getState() != AuthInfo.AUTH_NEVER);
        threeDimenItem.setResult(info.getState());
        try {
            if (!TextUtils.isEmpty(info.getAuthenTime())) {
                threeDimenItem.setTime(authTimeFormat.format(dateFormat.parse(info.getAuthenTime())));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        updateCheckedState(threeDimenItem);
        multiDimenAdapter.notifyDataSetChanged();
    }

    private void bindFourDimenInfo(FourDimenInfo info) {
        // The four-dimension item stores the phone under the card phone field together with the
        // card, instead of under the telephone field.
        AuthItem fourDimenItem = multiDimenAdapter.getItem(2);
        AuthItemInfo authItemInfo;
        if (fourDimenItem.getInfo() != null) {
            authItemInfo = fourDimenItem.getInfo();
        } else {
            authItemInfo = new AuthItemInfo();
        }
        authItemInfo.setName(info.getName());
        authItemInfo.setCid(info.getCid());
        authItemInfo.setCardPhone(info.getPhone());
        authItemInfo.setCard(info.getCard());
        fourDimenItem.setInfo(authItemInfo);
        fourDimenItem.setHasAuth(info.getState() != AuthInfo.AUTH_NEVER);
        fourDimenItem.setResult(info.getState());
        try {
            if (!TextUtils.isEmpty(info.getAuthenTime())) {
                fourDimenItem.setTime(authTimeFormat.format(dateFormat.parse(info.getAuthenTime())));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        updateCheckedState(fourDimenItem);
        multiDimenAdapter.notifyDataSetChanged();
    }

    private void bindEduInfo(EduAuthInfo info) {
        AuthItem eduItem = educationAdapter.getItem(0);
        // A fresh object is made first and replaced only if the existing info is already an
        // AuthItemEduInfo, so info of another type is discarded.
        AuthItemEduInfo itemEduInfo = new AuthItemEduInfo();
        if (eduItem.getInfo() != null && eduItem.getInfo() instanceof AuthItemEduInfo) {
            itemEduInfo = (AuthItemEduInfo) eduItem.getInfo();
        }
        // The name and ID number come from the activity fields set in renderAuthInfo, not from the
        // education response.
        itemEduInfo.setName(userName);
        itemEduInfo.setCid(userCid);
        itemEduInfo.setCollege(info.getSchoolName());
        itemEduInfo.setMajor(info.getMajor());
        itemEduInfo.setHistory(info.getEduAuth());
        itemEduInfo.setNoResult(info.getNoResult());

        eduItem.setInfo(itemEduInfo);
        // The limit count stored here is what onEducationClick passes to the next page.
        eduItem.setLimitCount(info.getLimitCount());
        eduItem.setHasAuth(info.getState() != AuthInfo.AUTH_NEVER);
        eduItem.setResult(info.getState());

        try {
            if (!TextUtils.isEmpty(info.getAuthenTime())) {
                eduItem.setTime(authTimeFormat.format(dateFormat.parse(info.getAuthenTime())));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        updateCheckedState(eduItem);

        educationAdapter.notifyDataSetChanged();
    }

    private void bindJudiInfo(JudiAuthInfo info) {
        // Uses the same reuse-or-replace rule as bindEduInfo, for AuthItemJudiInfo.
        AuthItem judiItem = judiciaryAdapter.getItem(0);
        AuthItemJudiInfo itemJudiInfo = new AuthItemJudiInfo();
        if (judiItem.getInfo() != null && judiItem.getInfo() instanceof AuthItemJudiInfo) {
            itemJudiInfo = (AuthItemJudiInfo) judiItem.getInfo();
        }
        itemJudiInfo.setName(userName);
        itemJudiInfo.setCid(userCid);
        // The judiciary count from the response is stored on the item info.
        itemJudiInfo.setLostCreditCount(info.getJudCount());
        judiItem.setInfo(itemJudiInfo);

        judiItem.setHasAuth(info.getState() != AuthInfo.AUTH_NEVER);
        judiItem.setResult(info.getState());

        try {
            if (!TextUtils.isEmpty(info.getAuthenTime())) {
                judiItem.setTime(authTimeFormat.format(dateFormat.parse(info.getAuthenTime())));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        updateCheckedState(judiItem);

        judiciaryAdapter.notifyDataSetChanged();
    }

    /**
     * Results AUTH_SUCCESS and AUTH_NOT_FOUND check the item, and every other result, including
     * AUTH_NEVER, unchecks it. This sets the item's own checked flag, not the static checkedItems
     * array.
     */
    private void updateCheckedState(AuthItem item) {
        if (item.getResult() == AuthInfo.AUTH_SUCCESS || item.getResult() == AuthInfo.AUTH_NOT_FOUND) {
            item.setChecked(true);
        } else {
            item.setChecked(false);
        }
    }
}
