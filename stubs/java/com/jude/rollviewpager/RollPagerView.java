// A small replacement of the RollViewPager library (com.jude.rollviewpager), which is not served,
// written from its callers: a ViewPager that turns its pages by itself every play delay, with an
// optional page indicator (HintView) along its bottom and a click listener told the real page.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

public class RollPagerView extends RelativeLayout {

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PagerAdapter adapter;
    private HintView hintView;
    private OnItemClickListener onItemClickListener;
    /** Autoplay interval in ms; 0 or less: no autoplay. */
    private int delay;

    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Past the last page the loop goes on from the first one.
                viewPager.setCurrentItem(next < count ? next : 0, next < count);
            }
            handler.postDelayed(this, delay);
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            initHint();
        }
    };

    private final View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(realPosition(viewPager.getCurrentItem()));
            }
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(realPosition(position));
                }
            }
        });
        // Every page reports its clicks to the item click listener.
        viewPager.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                child.setOnClickListener(pageClickListener);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
            adapter.notifyDataSetChanged();
        }
    }

    /** Turns the page every delay ms; 0 or less stops it. */
    public void setPlayDelay(int delay) {
        this.delay = delay;
        play();
    }

    /** Puts hintView along the bottom in place of the one before; null leaves no indicator. */
    public void setHintView(HintView hintView) {
        if (this.hintView instanceof View) {
            removeView((View) this.hintView);
        }
        this.hintView = hintView;
        if (hintView instanceof View) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            int padding = Util.dip2px(getContext(), 8);
            ((View) hintView).setPadding(padding, padding, padding, padding);
            addView((View) hintView, params);
        }
        initHint();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void initHint() {
        if (hintView != null && adapter != null) {
            int count = adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getRealCount() : adapter.getCount();
            hintView.initView(count);
            hintView.setCurrent(realPosition(viewPager.getCurrentItem()));
        }
    }

    private int realPosition(int position) {
        if (adapter instanceof LoopPagerAdapter) {
            int realCount = ((LoopPagerAdapter) adapter).getRealCount();
            return realCount > 0 ? position % realCount : position;
        }
        return position;
    }

    private void play() {
        handler.removeCallbacks(playNext);
        if (delay > 0) {
            handler.postDelayed(playNext, delay);
        }
    }

    /** No page turns while a finger is on the pager, nor while it is off screen. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(playNext);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            play();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(playNext);
        super.onDetachedFromWindow();
    }
}
