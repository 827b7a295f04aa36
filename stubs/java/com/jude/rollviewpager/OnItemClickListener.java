// A small replacement of the RollViewPager library (com.jude.rollviewpager), which is not served,
// written from its callers: the page click listener of RollPagerView.
package com.jude.rollviewpager;

public interface OnItemClickListener {
    /** position: the real page, 0 until the adapter's real count. */
    void onItemClick(int position);
}
