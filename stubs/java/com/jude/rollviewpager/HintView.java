// A small replacement of the RollViewPager library (com.jude.rollviewpager), which is not served,
// written from its callers: the page indicator that RollPagerView drives.
package com.jude.rollviewpager;

public interface HintView {
    /** Builds the indicator for length pages, laid out with the given Gravity. */
    void initView(int length, int gravity);

    void setCurrent(int current);
}
