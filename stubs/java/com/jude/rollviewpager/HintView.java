// A small replacement of the RollViewPager library (com.jude.rollviewpager), which is not served,
// written from its callers: the page indicator that RollPagerView drives.
package com.jude.rollviewpager;

public interface HintView {
    /** Builds the indicator for length pages, centred. */
    void initView(int length);

    void setCurrent(int current);
}
