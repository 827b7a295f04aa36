/*
 * Drives the credit home screen. On view creation and on each user or authorization event it
 * requests the user's score state, stores the parsed ScoreState, and switches the header between a
 * default layout, a not-yet-queried panel and a score panel. A second request fills the bottom
 * banner carousel. Clicks on the header, the score view and the menu items open score details,
 * AuthFourDimeActivity, a web page, login or list screens, and each click logs an analytics event.
 * A per-account preference flag decides whether the no-score dialog may still appear; the state
 * handler, the click handler and the dialog's confirm button all read or write it.
 */
package com.obvenix.credit.credit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.net.request.RequestManager;
import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.common.prefs.PreferenceRegistry;
import com.obvenix.common.prefs.SharedPrefs;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.credit.MainActivity;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseFragment;
import com.obvenix.credit.beans.credit.score.NoQueryInfo;
import com.obvenix.credit.beans.credit.score.NoScoreInfo;
import com.obvenix.credit.beans.credit.score.ScoreInfo;
import com.obvenix.credit.beans.credit.score.ScoreState;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.credit.activity.ExecutedPersonActivity;
import com.obvenix.credit.credit.activity.LostCreditPersonActivity;
import com.obvenix.credit.credit.adapter.BannerAdapter;
import com.obvenix.credit.credit.authentication.AuthFourDimeActivity;
import com.obvenix.credit.credit.bean.Banner;
import com.obvenix.credit.credit.score.ScoreDetailsActivity;
import com.obvenix.credit.flags.BooleanFlag;
import com.obvenix.credit.values.BoolValue;
import com.obvenix.credit.me.user.LoginActivity;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.credit.utils.ClickEventIds;
import com.obvenix.credit.utils.CodeUtils;
import com.obvenix.credit.utils.LoginGuard;
import com.obvenix.credit.webview.WebViewActivity;
import com.obvenix.credit.widget.ColorPointHintView;
import com.obvenix.credit.widget.CreditPanelView;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CreditFragment2 extends BaseFragment {

    public static final String TAG = CreditFragment2.class.getSimpleName();
    /**
     * Formats the device's current date, not a server time, as the month-and-day label on the
     * score panel.
     */
    private static final SimpleDateFormat authTimeFormat = new SimpleDateFormat(
            "评估时间：MM月dd日", Locale.getDefault());
    /**
     * Latest score-state request. It is kept so that a new load can cancel one still running when
     * events trigger reloads close together.
     */
    private HttpRequest scoreRequest;

    @BindView(R.id.top_container)
    RelativeLayout mTopContainer;
    @BindView(R.id.title_view)
    TextView mTitleView;
    @BindView(R.id.my_score_view)
    TextView mMyScoreView;
    @BindView(R.id.explain_has_score)
    TextView mHasScoreExplainView;
    @BindView(R.id.go_to_see)
    TextView mGoToSeeView;
    @BindView(R.id.credit_panel_view)
    CreditPanelView mCreditPanelView;
    @BindView(R.id.bottom_banner)
    RollPagerView mBottomBanner;

    private NoScoreDialog noScoreDialog;
    /**
     * True until the first score state is handled. handleScoreState clears it after every result
     * type, so only the first response can set the no-score dialog flag.
     */
    private boolean firstLoad = true;
    /**
     * Starts as an empty object so openScoreOrAuth and the score-view click can read a result type
     * before any response arrives. Each successful response replaces it.
     */
    private ScoreState scoreState = new ScoreState();
    private NoScoreInfo noScoreInfo = new NoScoreInfo();

    private BannerAdapter bannerAdapter;
    /**
     * Score passed to ScoreDetailsActivity. It changes only on a TYPE_HAS_SCORE response, so an
     * earlier score survives a later change to another state.
     */
    private ScoreInfo scoreInfo = new ScoreInfo();

    /**
     * Backing list for the banner adapter. Each successful banner load points it at a newly parsed
     * list.
     */
    private List<Banner> banners = new ArrayList<>();

    public CreditFragment2() {
    }

    @Override
    @OnClick({R.id.top_container,
            R.id.my_score_view,
            R.id.go_to_see,
            R.id.main_item_credit_accredit,
            R.id.main_item_credit_auth,
            R.id.main_item_perfect_info,
            R.id.main_item_relevance_atlas,
            R.id.main_item_lost_credit,
            R.id.main_item_executed_person
    })
    public void onClick(View view) {
        // Handles all nine ids listed in the annotation. Each case navigates and then logs its own
        // analytics event id.
        switch (view.getId()) {
            case R.id.top_container:
                openScoreOrAuth();
                AnalyticsUtils.onEvent(getContext(), "click5");
                break;
            case R.id.my_score_view:
                // The preference key includes the account, so one login's shown flag does not
                // affect another account.
                String noScoreDialogHasShow = "noScoreDialogHasShow_" + UserManager.getInstance()
                        .getUserInfo().getAccount();
                // Example: with TYPE_NO_SCORE and the flag unset, the dialog opens. Once the flag
                // is true, or for any other result type, the click opens AuthFourDimeActivity with
                // the MainActivity string as its target.
                if (scoreState.getResultType() == ScoreState.TYPE_NO_SCORE
                        && !SharedPrefs.getBoolean(PreferenceRegistry.register(noScoreDialogHasShow))) {
                    showNoScoreDialog();
                } else {
                    AuthFourDimeActivity.start(getFragmentManager(), getContext(), getString(R.string.MainActivity));
                }
                AnalyticsUtils.onEvent(getContext(), "click1");
                break;
            case R.id.go_to_see:
                MainActivity.start(getContext(), 1);
                AnalyticsUtils.onEvent(getContext(), "click2");
                break;
            case R.id.main_item_credit_accredit:
                AuthFourDimeActivity.start(getFragmentManager(), getContext(), getString(R.string.AccreditActivity));
                AnalyticsUtils.onEvent(getContext(), "click3");
                break;
            case R.id.main_item_credit_auth:
                AuthFourDimeActivity.start(getFragmentManager(), getContext(), getString(R.string.CreditAuthActivity));
                AnalyticsUtils.onEvent(getContext(), "click4");
                break;
            case R.id.main_item_perfect_info:
                AuthFourDimeActivity.start(getFragmentManager(), getContext(), getString(R.string.PerfectInfoActivity));
                AnalyticsUtils.onEvent(getContext(), "click7");
                break;
            case R.id.main_item_relevance_atlas:
                // An empty or null token counts as logged out and sends the user to LoginActivity
                // instead of the web page. click23 is logged in both branches, but number6 only
                // when the page opens.
                if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                    // The current token is appended as the token query parameter.
                    String url = "https://wx.scoreportal.example/app/user/appLogin?buttonType=3" +
                            "&token=" + UserManager.getInstance().getToken();
                    WebViewActivity.start(getContext(), url, getString(R.string.main_item_relevance_atlas), "");
                    AnalyticsUtils.onEvent(getContext(), "number6");
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                }
                AnalyticsUtils.onEvent(getContext(), "click23");
                break;
            case R.id.main_item_lost_credit:
                LoginGuard.startActivityCheckLogin(getContext(), LostCreditPersonActivity.class);
                AnalyticsUtils.onEvent(getContext(), "click24");
                break;
            case R.id.main_item_executed_person:
                LoginGuard.startActivityCheckLogin(getContext(), ExecutedPersonActivity.class);
                AnalyticsUtils.onEvent(getContext(), "click25");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. EventBus throws if the same subscriber registers
        // twice without unregistering.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credit2, container, false);
        // Assigns the bound view fields and click listeners through CreditFragment2_ViewBinding.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. The payload is ignored, so any posted BoolValue triggers a
     * fresh score-state load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStateChanged(BoolValue flag) {
        loadScoreState();
    }

    /**
     * Same reload as onUserStateChanged, triggered by a BooleanFlag event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthStateChanged(BooleanFlag flag) {
        loadScoreState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts before the banner adapter exists. The score callback only touches header views,
        // so it does not depend on the banner setup below.
        loadScoreState();
        bannerAdapter = new BannerAdapter(mBottomBanner, banners, getContext());
        mBottomBanner.setAdapter(bannerAdapter);
        // The carousel advances every 4000 ms. refreshBanners resets this once the banner count is
        // known.
        mBottomBanner.setPlayDelay(4000);
        mBottomBanner.setHintView(new ColorPointHintView(getContext(),
                getResources().getColor(R.color.point_focus_color),
                getResources().getColor(R.color.point_normal_color), 3));
        mBottomBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 opens the credit authorization screen whatever banner it holds. Other
                // positions only log.
                if (position == 0) {
                    AuthFourDimeActivity.start(getFragmentManager(), getContext(), getString(R.string.CreditAuthActivity));
                }
                // The bound check keeps positions past the end of bannerClickIds from throwing.
                // Clicks at those positions are not logged.
                if (position < ClickEventIds.bannerClickIds.length) {
                    AnalyticsUtils.onEvent(getContext(), ClickEventIds.bannerClickIds[position]);
                }
            }
        });
        // Called after the adapter is attached, because refreshBanners calls
        // bannerAdapter.updateBanners.
        loadBanners();
    }

    /**
     * Applies one parsed state to the header. TYPE_NO_QUERY shows the query panel. TYPE_HAS_SCORE
     * stores and shows the score. TYPE_NO_SCORE stores the no-score message and may show the
     * default header. Unknown types change nothing.
     */
    private void handleScoreState(ScoreState state) {
        switch (state.getResultType()) {
            case ScoreState.TYPE_NO_QUERY://未查询
                showNoQueryState(state.getNotQueryInfo());
                break;
            case ScoreState.TYPE_HAS_SCORE://正常分数
                scoreInfo = state.getScoreInfo();
                showScoreState(scoreInfo);
                break;
            case ScoreState.TYPE_NO_SCORE://暂无分数
                noScoreInfo = state.getNoScore();
                //创建和当前用户相关的DialogState
                final String noScoreDialogHasShow = "noScoreDialogHasShow_"
                        + UserManager.getInstance().getUserInfo().getAccount();

                // Trace for TYPE_NO_SCORE: if the flag is already true, the default header is
                // shown. If the flag is unset on the first load, the header is shown and the flag
                // is set, so a later score-view click opens AuthFourDimeActivity instead of the
                // dialog. If the flag is unset on a later load, the views stay as they were.
                if (SharedPrefs.getBoolean(PreferenceRegistry.register(noScoreDialogHasShow))) {
                    showDefaultState();
                } else {
                    if (firstLoad) {
                        showDefaultState();
                        SharedPrefs.putBoolean(PreferenceRegistry.register(noScoreDialogHasShow), true);
                    }
                }
                break;
            default:
                break;
        }
        // Cleared for every result type, including unknown ones, so only the first response ever
        // counts as the first load.
        firstLoad = false;
    }

    /**
     * Header layout with the title only; the score text, explanation, link and panel are all
     * hidden.
     */
    private void showDefaultState() {
        mTopContainer.setBackgroundResource(R.drawable.bg_main_top_container_banner);
        mTitleView.setText("信用");
        mHasScoreExplainView.setVisibility(View.GONE);
        mGoToSeeView.setVisibility(View.GONE);
        mMyScoreView.setVisibility(View.GONE);
        mCreditPanelView.setVisibility(View.GONE);
    }

    /**
     * Logs number2, replaces any running check with a fresh ServiceApi.getCreditCheck request, and
     * registers it with RequestManager under this fragment's requestTag. Called from onViewCreated
     * and from both event subscribers.
     */
    private void loadScoreState() {
        AnalyticsUtils.onEvent(getContext(), "number2");
        // Only a running request is cancelled; a finished one is simply replaced.
        if (scoreRequest != null && scoreRequest.isRunning()) {
            scoreRequest.cancel();
        }

        scoreRequest = ServiceApi.getCreditCheck();
        scoreRequest.execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                // On network failure the panel switches to no-score mode with zero authorizations,
                // and the stored scoreState is left unchanged.
                mGoToSeeView.setVisibility(View.GONE);
                mMyScoreView.setVisibility(View.GONE);
                mCreditPanelView.setHasScore(false);
                mCreditPanelView.setAuthCount(0);
            }

            @Override
            public void onSuccess(String body) {
                BaseResponse response = JsonUtil.fromJson(body, BaseResponse.class);
                // Only type 1 is parsed; any other type leaves scoreState and the views unchanged.
                // resContent is parsed a second time, as a ScoreState JSON string.
                if (response.getType() == 1) {
                    scoreState = JsonUtil.fromJson(response.getResContent(), ScoreState.class);
                    handleScoreState(scoreState);
                }
            }
        });
        RequestManager.getInstance().addRequest(requestTag, scoreRequest);
    }

    /**
     * Shows the panel in no-score mode with the server's score query count and animates that
     * count.
     */
    private void showNoQueryState(NoQueryInfo noQueryInfo) {
        mTopContainer.setBackgroundResource(R.drawable.bg_main_top_container);
        mTitleView.setText(getString(R.string.score));
        mHasScoreExplainView.setVisibility(View.GONE);
        mGoToSeeView.setVisibility(View.GONE);
        mMyScoreView.setVisibility(View.VISIBLE);
        mCreditPanelView.setVisibility(View.VISIBLE);
        mCreditPanelView.setHasScore(false);
        mCreditPanelView.setAuthCount(noQueryInfo.getQueryScoreNum());
        mCreditPanelView.animateCount();
    }

    /**
     * Shows the score panel. The date label comes from the device clock at display time, not from
     * scoreInfo.
     */
    private void showScoreState(ScoreInfo scoreInfo) {
        mTopContainer.setBackgroundResource(R.drawable.bg_main_top_container);
        mTitleView.setText(getString(R.string.score));
        mHasScoreExplainView.setText(getString(R.string.explain_has_score));
        mHasScoreExplainView.setVisibility(View.VISIBLE);
        mGoToSeeView.setVisibility(View.VISIBLE);
        mMyScoreView.setVisibility(View.GONE);
        mCreditPanelView.setVisibility(View.VISIBLE);
        mCreditPanelView.setHasScore(true);
        mCreditPanelView.setAuthTime(authTimeFormat.format(new Date()));
        mCreditPanelView.setCenterScore(scoreInfo.getScore());
        mCreditPanelView.animateScore();
    }

    /**
     * Checks the per-account flag again and shows the dialog only while the fragment is visible,
     * so a call at any other time does nothing.
     */
    private void showNoScoreDialog() {
        String noScoreDialogHasShow = "noScoreDialogHasShow_" +
                UserManager.getInstance().getUserInfo().getAccount();
        if (!SharedPrefs.getBoolean(PreferenceRegistry.register(noScoreDialogHasShow)) && isVisible()) {
            // The dialog and its listener are created once and reused; only the message argument
            // is replaced on each show.
            if (noScoreDialog == null) {
                noScoreDialog = new NoScoreDialog();
                noScoreDialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is set only when the user confirms, so dismissing the dialog
                        // another way leaves it unset. The key is the account logged in now.
                        SharedPrefs.putBoolean(PreferenceRegistry.register("noScoreDialogHasShow_" +
                                UserManager.getInstance().getUserInfo().getAccount()), true);
                        showDefaultState();
                    }
                });
            }
            Bundle args = new Bundle();
            // The message comes from the last no-score response. Before one arrives, noScoreInfo
            // is the empty default object.
            args.putString("msg", noScoreInfo.getToastMsg());
            noScoreDialog.setArguments(args);
            noScoreDialog.show(getFragmentManager(), NoScoreDialog.TAG);
        }
    }

    /**
     * Requests banners with the argument "0". On the CODE_0000 result code it reads the items
     * array from resContent and converts it into Banner objects.
     */
    private void loadBanners() {
        ServiceApi.getBanners("0").execute(new StringCallback() {
            @Override
            public void onSuccess(String bodyString) {
                BaseResponse baseResponse = JsonUtil.fromJson(bodyString, BaseResponse.class);
                if (CodeUtils.CODE_0000.getCode().equals(baseResponse.getResCode())) {
                    // The old list is emptied before parsing, and the field is then pointed at the
                    // newly parsed list.
                    banners.clear();
                    try {
                        JSONObject content = new JSONObject(baseResponse.getResContent());
                        JSONArray items = content.getJSONArray("items");
                        banners = JsonUtil.fromJsonList(items.toString(), Banner.class);
                        refreshBanners();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void refreshBanners() {
        // With exactly one banner, the hint dots are removed and the play delay is set to -1. Any
        // other count, including zero, restores the dots and the 4000 ms delay.
        if (banners != null && banners.size() == 1) {
            mBottomBanner.setHintView(null);
            mBottomBanner.setPlayDelay(-1);
        } else {
            mBottomBanner.setHintView(new ColorPointHintView(getContext(),
                    getResources().getColor(R.color.point_focus_color),
                    getResources().getColor(R.color.point_normal_color), 3));
            mBottomBanner.setPlayDelay(4000);
        }
        bannerAdapter.updateBanners(banners);
    }

    /**
     * TYPE_NO_QUERY and unknown types match no case, so tapping the header does nothing in those
     * states.
     */
    private void openScoreOrAuth() {
        switch (scoreState.getResultType()) {
            case ScoreState.TYPE_HAS_SCORE:
                Intent intent = new Intent(getContext(), ScoreDetailsActivity.class);
                intent.putExtra("scoreInfo", scoreInfo);
                startActivity(intent);
                break;
            case ScoreState.TYPE_NO_SCORE:
                AuthFourDimeActivity.start(getFragmentManager(), getContext(), getString(R.string.CreditAuthActivity));
                break;
        }
    }

}
