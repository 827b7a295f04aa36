/*
 * Shows four tabs of extra profile information: email, card, degree and car. Each tab is backed by
 * one fragment that is added once in onCreate and then shown or hidden rather than replaced.
 * Tapping a tab icon recolours the icons and labels, slides a hover indicator under the chosen tab
 * and switches the visible fragment. On creation the screen queries the server; the parsed
 * PerfectInfo is pushed into the email, card and degree fragments. A StateView switches between
 * the content, error and no-network states, and its retry reloads the data. The drawable arrays,
 * view arrays and fragments array all share the same tab index from 0 to 3.
 */
package com.obvenix.credit.me.user.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.NetworkUtils;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseFragmentActivity;
import com.obvenix.credit.beans.me.user.PerfectInfo;
import com.obvenix.credit.me.user.info.fragment.CarInfoFragment;
import com.obvenix.credit.me.user.info.fragment.CardInfoFragment;
import com.obvenix.credit.me.user.info.fragment.CompanyEmailFragment;
import com.obvenix.credit.me.user.info.fragment.DegreeInfoFragment;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.credit.utils.DensityUtils;
import com.obvenix.credit.widget.StateView;

import java.io.IOException;

public class PerfectInfoActivity extends BaseFragmentActivity {

    /**
     * Indexed by tab position, in the same order as the views added in initData and the fragments
     * array: email, card, degree, car.
     */
    private static final int[] ICONS_NORMAL = new int[]{
            R.drawable.ic_user_info_email_normal,
            R.drawable.ic_user_info_card_normal,
            R.drawable.ic_user_info_degree_normal,
            R.drawable.ic_user_info_car_normal};

    private static final int[] ICONS_CHECKED = new int[]{
            R.drawable.ic_user_info_email_checked,
            R.drawable.ic_user_info_card_checked,
            R.drawable.ic_user_info_degree_checked,
            R.drawable.ic_user_info_car_checked};

    // Tab active color and normal color
    private int normalColor;
    private int checkedColor;

    private StateView stateView;

    // Screen width minus the horizontal padding
    private int screenWidth;

    /**
     * Keys 0 to 3 are taken from size() at insertion time in initData, so each key equals the tab
     * index used by selectTab.
     */
    private SparseArray<ImageView> iconViews = new SparseArray<>();
    private SparseArray<TextView> textViews = new SparseArray<>();
    private ImageView hoverView;

    /**
     * One slot per tab. showFragment skips null slots, but onCreate fills all four.
     */
    private Fragment[] fragments = new Fragment[4];
    private FragmentManager fragmentManager;

    private PerfectInfo perfectInfo;

    private HttpRequest infoRequest;

    /**
     * The casts rely on the fixed slot order set up in onCreate: slot 0 is email, 1 is card and 2
     * is degree.
     */
    private void fillFragments(PerfectInfo perfectInfo) {
        ((CompanyEmailFragment) fragments[0]).showEmail(perfectInfo.getEmail());
        ((CardInfoFragment) fragments[1]).showCards(perfectInfo.getCard());
        ((DegreeInfoFragment) fragments[2]).showSchool(perfectInfo.getSchool());
    }

    /**
     * Exactly one tab gets the checked drawable and colour, and every other tab is reset to
     * normal, so tapping the same tab again changes nothing.
     */
    private void selectTab(int selectPos) {
        for (int i = 0; i < iconViews.size(); i++) {
            if (i != selectPos) {
                iconViews.get(i).setImageResource(ICONS_NORMAL[i]);
                textViews.get(i).setTextColor(normalColor);
            } else {
                iconViews.get(i).setImageResource(ICONS_CHECKED[i]);
                textViews.get(i).setTextColor(checkedColor);
            }
        }
        moveHover(selectPos);
        showFragment(selectPos);
    }

    /**
     * The free width is split into four equal tabs separated by three 17dp gaps. For example, with
     * screenWidth 1000 px and a gap of 51 px, width is (1000 - 153) / 4 = 211 after integer
     * division. Position 2 then gets a left margin of (211 + 51) * 2 = 524 px. The cast requires
     * the hover view's parent to be a FrameLayout.
     */
    private void moveHover(int position) {
        // Hover width
        int width = (screenWidth - DensityUtils.dp2px(17.0F) * 3) / 4;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                hoverView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.leftMargin = (width + DensityUtils.dp2px(17.0F)) * position;
        hoverView.setLayoutParams(layoutParams);
    }

    /**
     * Each fragment gets its own transaction. The selected one is shown and every other non-null
     * one is hidden, so unselected fragments stay added instead of being removed.
     */
    private void showFragment(int selectPos) {
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                if (i != selectPos) {
                    fragmentManager.beginTransaction()
                            .hide(fragments[i])
                            .commit();
                } else {
                    fragmentManager.beginTransaction()
                            .show(fragments[i])
                            .commit();
                }
            }
        }
    }

    /**
     * A running query is cancelled before a new one starts, so a retry tapped during loading does
     * not leave two responses competing.
     */
    private void loadPerfectInfo() {
        AnalyticsUtils.onEvent(this, "number3");

        if (infoRequest != null && infoRequest.isRunning()) {
            infoRequest.cancel();
        }
        showLoading(getString(R.string.message_waiting));
        infoRequest = ServiceApi.queryPromote();
        infoRequest.execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                // The failure state depends on network availability at the moment of failure: no
                // network selects the no-network state, anything else the error state.
                if (NetworkUtils.isNetworkAvailable(PerfectInfoActivity.this)) {
                    stateView.setState(StateView.STATE_ERROR);
                } else {
                    stateView.setState(StateView.STATE_NO_NETWORK);
                }
                dismissLoading();
            }

            @Override
            public void onSuccess(String result) {
                dismissLoading();

                BaseResponse response = JsonUtil.fromJson(result, BaseResponse.class);
                // Only response type 1 fills the fragments and reveals the content. Any other type
                // just hides the loading dialog and leaves the state view unchanged.
                if (response.getType() == 1) {
                    perfectInfo = JsonUtil.fromJson(response.getResContent(), PerfectInfo.class);
                    fillFragments(perfectInfo);

                    stateView.setState(StateView.STATE_CONTENT);
                }
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_perfect_info;
    }

    @Override
    protected void initData() {
        ImageView iconEmail = (ImageView) findViewById(R.id.iv_email);
        iconEmail.setOnClickListener(this);
        iconViews.put(iconViews.size(), iconEmail);

        TextView textEmail = (TextView) findViewById(R.id.tv_email);
        textViews.put(textViews.size(), textEmail);

        ImageView iconCard = (ImageView) findViewById(R.id.iv_card);
        iconCard.setOnClickListener(this);
        iconViews.put(iconViews.size(), iconCard);

        TextView textCard = (TextView) findViewById(R.id.tv_card);
        textViews.put(textViews.size(), textCard);

        ImageView iconDegree = (ImageView) findViewById(R.id.iv_degree);
        iconDegree.setOnClickListener(this);
        iconViews.put(iconViews.size(), iconDegree);

        TextView textDegree = (TextView) findViewById(R.id.tv_degree);
        textViews.put(textViews.size(), textDegree);

        ImageView iconCar = (ImageView) findViewById(R.id.iv_car);
        iconCar.setOnClickListener(this);
        iconViews.put(iconViews.size(), iconCar);

        TextView textCar = (TextView) findViewById(R.id.tv_car);
        textViews.put(textViews.size(), textCar);

        hoverView = (ImageView) findViewById(R.id.iv_hover);

        // The retry listener runs the same query again, and it is how the screen leaves the error
        // or no-network state.
        stateView = new StateView(findViewById(R.id.activity_perfect_info),
                findViewById(R.id.id_content_view));
        stateView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPerfectInfo();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_email:
                selectTab(0);
                break;
            case R.id.iv_card:
                selectTab(1);
                break;
            case R.id.iv_degree:
                selectTab(2);
                break;
            case R.id.iv_car:
                selectTab(3);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarTitle("完善信息");

        normalColor = getResources().getColor(R.color.main_text_black);
        checkedColor = getResources().getColor(R.color.main_blue);

        // The display width minus 11dp of padding on each side gives the span of the tab strip.
        // moveHover(0) then places the indicator under the first tab.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth() -
                DensityUtils.dp2px(11.0F) * 2;
        moveHover(0);

        fragmentManager = getSupportFragmentManager();

        // All four fragments are added to the same container up front, each in its own committed
        // transaction, so switching tabs only toggles visibility.
        fragments[0] = new CompanyEmailFragment();
        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragments[0], CompanyEmailFragment.TAG)
                .commit();

        fragments[1] = new CardInfoFragment();
        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragments[1], CardInfoFragment.TAG)
                .commit();

        fragments[2] = new DegreeInfoFragment();
        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragments[2], DegreeInfoFragment.TAG)
                .commit();

        fragments[3] = new CarInfoFragment();
        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragments[3], CarInfoFragment.TAG)
                .commit();

        // Shows the email fragment and hides the other three, matching the hover position set
        // above.
        showFragment(0);

        loadPerfectInfo();
    }
}
