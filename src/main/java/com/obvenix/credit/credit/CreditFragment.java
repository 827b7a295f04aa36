/*
 * Drives the credit home screen: a score header, a grid of shortcut entries and a banner carousel.
 * Once the view exists, it requests the score and the banners. The score reply is parsed into a
 * ScoreState and routed to one of three header layouts. The parsed state and its score or no-score
 * details stay in fields, so later header taps and the one-time no-score dialog act on the latest
 * reply. EventBus events for login and authorization changes re-run the score request, and grid
 * taps are dispatched by the ItemType stored with each entry, with several entries sending users
 * without a token to login first.
 */
package com.obvenix.credit.credit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.net.request.RequestManager;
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
import com.obvenix.credit.credit.adapter.MainPageMiddleAdapter;
import com.obvenix.credit.credit.authentication.AuthFourDimeActivity;
import com.obvenix.credit.credit.bean.Banner;
import com.obvenix.credit.credit.score.ScoreDetailsActivity;
import com.obvenix.credit.flags.BooleanFlag;
import com.obvenix.credit.values.BoolValue;
import com.obvenix.credit.me.user.LoginActivity;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.credit.utils.CodeUtils;
import com.obvenix.credit.webview.WebViewActivity;
import com.obvenix.credit.widget.CreditPanelView;
import com.jude.rollviewpager.RollPagerView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CreditFragment extends BaseFragment {

    public static final String TAG = CreditFragment.class.getSimpleName();
    /**
     * Only MM and dd are pattern letters; the surrounding text is copied as is. For example, 5
     * March gives month 03 and day 05.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("评估时间：MM月dd日", Locale.getDefault());

    private FrameLayout topContainer;
    private TextView titleView;
    private TextView myScoreView;
    private TextView explainView;
    private TextView goToSeeView;
    private CreditPanelView panelView;
    private GridView itemGrid;
    private FrameLayout bannerContainer;
    private RollPagerView bannerPager;
    /**
     * Grid entries built once in the constructor, one map per index with keys resId, text and
     * type; the list is handed to the grid adapter in onViewCreated.
     */
    private List<Map<String, Object>> items = new ArrayList<>();

    private BannerAdapter bannerAdapter;
    /**
     * Starts null and is created empty in onViewCreated before the adapter wraps it. Each
     * successful banner load replaces it with a newly parsed list.
     */
    private List<Banner> banners;
    /**
     * The latest score request, kept so that a still-running one can be cancelled before a new one
     * starts.
     */
    private HttpRequest scoreCall;

    private String tipText = "通过万象分可以找谁借款？";

    /**
     * Created on first use and reused for later displays, with fresh arguments each time.
     */
    private NoScoreDialog noScoreDialog;

    /**
     * Last successfully parsed score reply; until the first one arrives it is a fresh ScoreState,
     * and handleTopClick branches on its result type.
     */
    private ScoreState scoreState = new ScoreState();
    private NoScoreInfo noScoreInfo = new NoScoreInfo();
    private ScoreInfo scoreInfo = new ScoreInfo();

    /**
     * ITEM_ICONS, ITEM_TITLES and ITEM_TYPES are parallel arrays read at the same index, so all
     * three must keep the same length (six each). The sixth entry reuses the first icon with an
     * empty title, and its type 5 falls to the default case on click.
     */
    private static final int[] ITEM_ICONS = new int[]{
            R.drawable.ic_main_item_accredit,
            R.drawable.ic_main_item_auth,
            R.drawable.ic_main_item_atlas,
            R.drawable.ic_main_item_search,
            R.drawable.ic_main_item_executed,
            R.drawable.ic_main_item_accredit
    };

    private static final String[] ITEM_TITLES = new String[]{
            "信用授权", "信用认证", "关联图谱", "查失信人", "被执行人", ""
    };

    private static final int[] ITEM_TYPES = new int[]{0, 1, 2, 3, 4, 5};

    /**
     * Wraps the click type so it can travel in an item map and be read back from a cell tag as one
     * object.
     */
    private class ItemType {
        private int type;

        ItemType(int type) {
            this.type = type;
        }

        int getType() {
            return type;
        }
    }

    /**
     * Runs once per instance, before any view exists. The loop is bounded by ITEM_TITLES, so a
     * shorter icon or type array would throw an index error.
     */
    public CreditFragment() {
        for (int i = 0; i < ITEM_TITLES.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("resId", ITEM_ICONS[i]);
            item.put("text", ITEM_TITLES[i]);
            item.put("type", new ItemType(ITEM_TYPES[i]));
            items.add(item);
        }
    }

    /**
     * Reads the ItemType from the tapped cell's tag under tag_view_type; untagged cells and
     * unmatched types do nothing. Types 0 and 1 open AuthFourDimeActivity with different
     * screen-name strings, while types 2 to 4 need a non-empty token and otherwise open
     * LoginActivity.
     */
    private void handleItemClick(View view) {
        Object tag = view.getTag(R.id.tag_view_type);
        if (tag != null) {
            switch (((ItemType) tag).getType()) {
                case 0:
                    AuthFourDimeActivity.start(getFragmentManager(), getContext(), getString(R.string.AccreditActivity));
                    AnalyticsUtils.onEvent(getContext(), "click3");
                    break;
                case 1:
                    AuthFourDimeActivity.start(getFragmentManager(), getContext(), getString(R.string.CreditAuthActivity));
                    AnalyticsUtils.onEvent(getContext(), "click4");
                    break;
                case 2:
                    if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                        StringBuffer stringBuffer = new StringBuffer();
                        // The token is appended as the last query parameter of the address opened
                        // in the in-app web view.
                        stringBuffer.append("https://wx.service.example/app/user/appLogin?buttonType=3&token=");
                        stringBuffer.append(UserManager.getInstance().getToken());
                        String url = stringBuffer.toString();
                        WebViewActivity.start(getContext(), url, "关联图谱", "");
                        AnalyticsUtils.onEvent(getContext(), "number6");
                    } else {
                        Intent in = new Intent(getContext(), LoginActivity.class);
                        getContext().startActivity(in);
                    }
                    // Logged for type 2 whether the user went to the web view or to login.
                    AnalyticsUtils.onEvent(getContext(), "click23");
                    break;
                case 3:
                    if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                        startActivity(new Intent(getContext(), LoginActivity.class));
                    }else {
                        startActivity(new Intent(getContext(), LostCreditPersonActivity.class));
                        AnalyticsUtils.onEvent(getContext(), "click24");
                    }
                    break;
                case 4:
                    if (TextUtils.isEmpty(UserManager.getInstance().getToken())){
                        startActivity(new Intent(getContext(), LoginActivity.class));
                    }else {
                        startActivity(new Intent(getContext(), ExecutedPersonActivity.class));
                        AnalyticsUtils.onEvent(getContext(), "click25");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Header for a user who has not queried a score: the panel shows no score, only the query
     * count. The score link is visible, while the explanation is invisible but still receives its
     * text.
     */
    private void showNoQueryInfo(NoQueryInfo info) {
        topContainer.setBackgroundResource(R.drawable.bg_main_top_container);
        titleView.setText("万象分");
        myScoreView.setVisibility(View.VISIBLE);
        explainView.setVisibility(View.INVISIBLE);
        goToSeeView.setVisibility(View.GONE);
        panelView.setVisibility(View.VISIBLE);
        panelView.setHasScore(false);
        panelView.setAuthCount(info.getQueryScoreNum());
        explainView.setText(tipText);
    }

    /**
     * Header for a known score. The evaluation date shown is the device's date at display time,
     * not a date from the reply. The center score is set before animateScore is called on the
     * panel.
     */
    private void showScoreInfo(ScoreInfo info) {
        topContainer.setBackgroundResource(R.drawable.bg_main_top_container);
        titleView.setText("万象分");
        myScoreView.setVisibility(View.INVISIBLE);
        explainView.setVisibility(View.VISIBLE);
        goToSeeView.setVisibility(View.VISIBLE);
        panelView.setVisibility(View.VISIBLE);
        panelView.setHasScore(true);
        panelView.setAuthTime(DATE_FORMAT.format(new Date()));
        panelView.setCenterScore(info.getScore());
        panelView.animateScore();
        explainView.setText(tipText);
    }

    /**
     * Switches on the reply's result type. Score and no-score details are stored in fields for
     * handleTopClick and the dialog, while no-query details are only displayed. Any other type
     * leaves the header unchanged.
     */
    private void applyScoreState(ScoreState state) {
        int type = state.getResultType();
        switch (type) {
            case ScoreState.TYPE_NO_QUERY:
                showNoQueryInfo(state.getNotQueryInfo());
                break;
            case ScoreState.TYPE_HAS_SCORE:
                scoreInfo = state.getScoreInfo();
                showScoreInfo(scoreInfo);
                break;
            case ScoreState.TYPE_NO_SCORE:
                noScoreInfo = state.getNoScore();
                showNoScore();
                break;
        }
    }

    /**
     * Logs an event and cancels a still-running previous request, so only the newest reply updates
     * the header. It then starts the query and registers it with RequestManager under this
     * fragment's requestTag.
     */
    private void requestScore() {
        AnalyticsUtils.onEvent(getContext(), "number2");
        if (scoreCall != null && scoreCall.isRunning()) {
            scoreCall.cancel();
        }
        scoreCall = ServiceApi.queryScore();
        scoreCall.execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
            }

            @Override
            public void onSuccess(String response) {
                BaseResponse baseResponse = JsonUtil.fromJson(response, BaseResponse.class);
                // Only a reply with type 1 is parsed; any other type leaves scoreState and the
                // header as they were. For example, type 1 whose content has TYPE_HAS_SCORE ends
                // in showScoreInfo.
                if (baseResponse.getType() == 1) {
                    scoreState = JsonUtil.fromJson(baseResponse.getResContent(), ScoreState.class);
                    applyScoreState(scoreState);
                }
            }
        });
        RequestManager.getInstance().addRequest(requestTag, scoreCall);
    }

    /**
     * No-score layout: switches to the banner background, hides every score widget, then tries the
     * one-time dialog.
     */
    private void showNoScore() {
        topContainer.setBackgroundResource(R.drawable.bg_main_top_container_banner);
        titleView.setText("信用");
        myScoreView.setVisibility(View.GONE);
        explainView.setVisibility(View.GONE);
        goToSeeView.setVisibility(View.GONE);
        panelView.setVisibility(View.GONE);
        showNoScoreDialog();
    }

    /**
     * Uses the last parsed state. With a score, it opens the details screen carrying scoreInfo;
     * without one, it opens credit authentication. Other types, including no query yet, do
     * nothing.
     */
    private void handleTopClick() {
        switch (scoreState.getResultType()) {
            case ScoreState.TYPE_HAS_SCORE:
                Intent in = new Intent(getContext(), ScoreDetailsActivity.class);
                in.putExtra("scoreInfo", scoreInfo);
                startActivity(in);
                break;
            case ScoreState.TYPE_NO_SCORE:
                AuthFourDimeActivity.start(getFragmentManager(), getContext(), getString(R.string.CreditAuthActivity));
                break;
        }
    }

    // The dialog is shown only once per account
    private void showNoScoreDialog() {
        String userId = UserManager.getInstance().getUserInfo().getAccount();
        // The key embeds the account, so each account keeps its own flag; for example, account A1
        // uses noScoreDialogHasShow_A1.
        final String key = "noScoreDialogHasShow_" + userId;
        boolean hasShow = SharedPrefs.getBoolean(PreferenceRegistry.register(key));
        // When the fragment is not visible, nothing is shown and the flag stays unset, so a later
        // no-score reply can still show the dialog. The flag is written right after show is
        // called.
        if (!hasShow && isVisible()) {
            if (noScoreDialog == null) {
                noScoreDialog = new NoScoreDialog();
            }
            Bundle bundle = new Bundle();
            bundle.putString("msg", noScoreInfo.getToastMsg());
            noScoreDialog.setArguments(bundle);
            noScoreDialog.show(getFragmentManager(), NoScoreDialog.TAG);
            SharedPrefs.putBoolean(PreferenceRegistry.register(key), true);
        }
    }

    /**
     * Animation resources handed to BaseFragment for leaving and entering.
     */
    @Override
    protected int getExitAnim() {
        return R.anim.slide_out_to_left;
    }

    @Override
    protected int getEnterAnim() {
        return R.anim.slide_in_from_right;
    }

    /**
     * On a reply whose code matches CODE_0000, empties the current list, reads the items array
     * from the content and replaces banners with the parsed list before refreshing the pager. A
     * parse error is printed and leaves the list cleared; other codes leave it untouched.
     */
    private void loadBanners() {
        ServiceApi.getBanners("0")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        BaseResponse baseResponse = JsonUtil.fromJson(response, BaseResponse.class);
                        if (CodeUtils.CODE_0000.getCode().equals(baseResponse.getResCode())) {
                            banners.clear();
                            try {
                                JSONObject jsonObject = new JSONObject(baseResponse.getResContent());
                                JSONArray jsonArray = jsonObject.getJSONArray("items");
                                String json = jsonArray.toString();
                                banners = JsonUtil.fromJsonList(json, Banner.class);
                                updateBanners();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // A single banner is shown without autoplay and without the page hint
    private void updateBanners() {
        // Null, empty and multi-banner lists autoplay every 4000 ms; for example, three banners
        // rotate every four seconds. The adapter receives the current list in both branches.
        if (banners == null || banners.size() != 1) {
            bannerPager.setPlayDelay(4000);
        } else {
            bannerPager.setHintView(null);
            bannerPager.setPlayDelay(-1);
        }
        bannerAdapter.updateBanners(banners);
    }

    /**
     * Any BooleanFlag event, delivered on the main thread, re-requests the score; its value is not
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthStateChanged(BooleanFlag booleanFlag) {
        requestScore();
    }

    /**
     * The fragment is the click listener for the three header views wired in onViewCreated, and
     * the parent's onClick runs first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_container:
                handleTopClick();
                AnalyticsUtils.onEvent(getContext(), "click5");
                break;
            case R.id.my_score_view:
                AuthFourDimeActivity.start(getFragmentManager(), getContext(), getString(R.string.MainActivity));
                AnalyticsUtils.onEvent(getContext(), "click1");
                break;
            case R.id.go_to_see:
                MainActivity.start(getContext(), 1);
                AnalyticsUtils.onEvent(getContext(), "click2");
                break;
        }
    }

    /**
     * Registers with EventBus here and unregisters in onDestroy, so score refresh events arrive
     * for the whole fragment lifetime, not only while the view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credit, container, false);
        topContainer = view.findViewById(R.id.top_container);
        titleView = view.findViewById(R.id.title_view);
        myScoreView = view.findViewById(R.id.my_score_view);
        explainView = view.findViewById(R.id.explain_has_score);
        goToSeeView = view.findViewById(R.id.go_to_see);
        panelView = view.findViewById(R.id.id_credit_panel_view);
        itemGrid = view.findViewById(R.id.middle_item_container);
        bannerContainer = view.findViewById(R.id.bottom_banner_container);
        bannerPager = view.findViewById(R.id.banner_rpv);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A login state change re-requests the score; the value itself is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStateChanged(BoolValue isLogin) {
        requestScore();
    }

    /**
     * Starts the score request, wires the header and grid, then sets up the banner pager.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestScore();
        topContainer.setOnClickListener(this);
        myScoreView.setOnClickListener(this);
        goToSeeView.setOnClickListener(this);
        MainPageMiddleAdapter adapter = new MainPageMiddleAdapter(items);
        itemGrid.setAdapter(adapter);
        itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                handleItemClick(view);
            }
        });
        bannerContainer.setVisibility(View.VISIBLE);
        // banners and bannerAdapter must exist before loadBanners, because its callback clears the
        // list and updateBanners calls the adapter.
        banners = new ArrayList<>();
        bannerAdapter = new BannerAdapter(bannerPager, banners, getActivity());
        bannerPager.setPlayDelay(4000);
        bannerPager.setAdapter(bannerAdapter);
        loadBanners();
    }
}
