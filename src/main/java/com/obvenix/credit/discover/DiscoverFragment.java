/*
 * Hosts the discover screen: a title tab strip bound to a two-page ViewPager, with a loan list and
 * a credit card list, above a banner carousel. The child fragments are built once in the
 * constructor. onViewCreated wires the views and an empty banner list, then requests banners. A
 * successful banner reply replaces the banners field and calls updateBanners, which adjusts the
 * carousel and hands the new list to the adapter. Clicks look items up in that same field.
 */
package com.obvenix.credit.discover;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.credit.adapter.BannerAdapter;
import com.obvenix.credit.credit.bean.Banner;
import com.obvenix.credit.utils.CodeUtils;
import com.obvenix.credit.widget.BannerClickHelper;
import com.obvenix.credit.widget.ColorPointHintView;
import com.obvenix.credit.widget.view_pager.ViewPagerTitleTabView;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现.
 */

public class DiscoverFragment extends Fragment {
    public static final String TAG = DiscoverFragment.class.getSimpleName();

    /**
     * Tab titles, in the same order as the fragments array; its length fixes the page count.
     */
    private static final String[] TITLES = new String[]{"贷款", "信用卡"};
    private ViewPagerTitleTabView titleTab;
    private ViewPager viewPager;
    private RollPagerView rollPager;

    private BannerAdapter bannerAdapter;
    private List<Banner> banners;
    private Fragment[] fragments;

    /**
     * Index 0 is the loan list and index 1 the credit card list, matching TITLES.
     */
    public DiscoverFragment() {
        fragments = new Fragment[TITLES.length];
        fragments[0] = new LoanFragment();
        fragments[1] = new CreditCardFragment();
    }

    private void loadBanners() {
        ServiceApi.getBanners("1").execute(new StringCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    Logger.json(s);
                    // Only a CODE_0000 reply is used; resContent is itself a JSON object whose
                    // "items" array holds the banners.
                    BaseResponse response = JsonUtil.fromJson(s, BaseResponse.class);
                    String code = response.getResCode();
                    if (CodeUtils.CODE_0000.getCode().equals(code)) {
                        banners.clear();
                        JSONObject resContent = new JSONObject(response.getResContent());
                        JSONArray itemsArray = resContent.getJSONArray("items");
                        // banners now refers to a new list; the adapter still holds the old one
                        // until updateBanners passes this one in.
                        banners = JsonUtil.fromJsonList(itemsArray.toString(), Banner.class);
                        updateBanners();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateBanners() {
        // A single banner gets no indicator dots and a play delay of -1. Any other count,
        // including zero, gets dots and a 4000 ms delay.
        if (banners != null && banners.size() == 1) {
            rollPager.setHintView(null);
            rollPager.setPlayDelay(-1);
        } else {
            rollPager.setHintView(new ColorPointHintView(getContext(), getResources().getColor(R.color.point_focus_color),
                    getResources().getColor(R.color.point_normal_color), 3));
            rollPager.setPlayDelay(4000);
        }
        bannerAdapter.updateBanners(banners);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        titleTab = (ViewPagerTitleTabView) view.findViewById(R.id.pager_title_container);
        viewPager = (ViewPager) view.findViewById(R.id.pager_container);
        rollPager = (RollPagerView) view.findViewById(R.id.banner_rpv);

        return view;
    }

    /**
     * 滚动的广告的点击监控
     */
    private OnItemClickListener bannerClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Reads the current banners field, so the position must fall within the list last
            // passed to the adapter.
            BannerClickHelper.handleClick(banners.get(position), getContext());
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleTab.setTitles(TITLES);
        titleTab.setViewPager(viewPager);
        titleTab.setHoverBitmap(R.drawable.ic_title_hover);
        titleTab.setOnTitleTabClickListener(new ViewPagerTitleTabView.OnTitleTabClickListener() {
            @Override
            public void onTitleTabClick(View v, int index) {
                viewPager.setCurrentItem(index, true);
            }
        });

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        viewPager.setAdapter(new PagerAdapter(getChildFragmentManager(), fragments));

        // 广告栏
        banners = new ArrayList<>();
        // The carousel starts with an empty list and the default dots and 4000 ms delay until
        // loadBanners replies.
        bannerAdapter = new BannerAdapter(rollPager, banners, getContext());
        rollPager.setHintView(new ColorPointHintView(getContext(), getResources().getColor(R.color.point_focus_color),
                getResources().getColor(R.color.point_normal_color), 3));
        rollPager.setPlayDelay(4000);
        rollPager.setAdapter(bannerAdapter);
        rollPager.setOnItemClickListener(bannerClickListener);

        // 数据加载
        loadBanners();
    }

    /**
     * Serves the prebuilt fragments by position; the pager only asks getItem for a page that its
     * fragment manager has not already restored.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        private Fragment[] fragments;

        PagerAdapter(FragmentManager manager, Fragment[] fragments) {
            super(manager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
