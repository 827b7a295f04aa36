/*
 * Feeds a fixed list of views that are already inflated to a ViewPager. instantiateItem adds the
 * view for a position to the pager and returns that same view as the page key, so isViewFromObject
 * matches by identity and destroyItem removes the view again. A null list counts as zero pages.
 */
package com.obvenix.credit.guide.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 欢迎指引界面适配器
 *
 */
public class GuideViewPagerAdapter extends PagerAdapter {
    private List<View> pages;

    public GuideViewPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public int getCount() {
        return null != pages ? pages.size() : 0;
    }
}
