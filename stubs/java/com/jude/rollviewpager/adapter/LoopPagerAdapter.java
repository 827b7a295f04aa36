// A small replacement of the RollViewPager library (com.jude.rollviewpager), which is not served,
// written from its callers: a PagerAdapter that repeats its real pages many rounds over, so that
// RollPagerView can be swiped and played on in both directions.
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

public abstract class LoopPagerAdapter extends PagerAdapter {

    /** Rounds of the real pages in the pager; it starts in the middle one. */
    private static final int ROUNDS = 400;

    private final RollPagerView rollPagerView;

    public LoopPagerAdapter(RollPagerView rollPagerView) {
        this.rollPagerView = rollPagerView;
    }

    /** The view of the real page position, 0 until getRealCount(). */
    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        int realCount = getRealCount();
        return realCount > 1 ? realCount * ROUNDS : realCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are built again after a change of the data. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** Rebuilds the pages and shows the first real page in the middle round. */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (getRealCount() > 1) {
            rollPagerView.getViewPager().setCurrentItem(getRealCount() * (ROUNDS / 2), false);
        }
    }
}
