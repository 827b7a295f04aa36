/*
 * A screen with three score fragments in a ViewPager and a dot indicator below it. initFragments
 * builds the fragments, and each receives the "scoreInfo" extra from the launching intent.
 * onCreate then hands the fragment array to ScoreFragmentAdapter. onCreate relies on initData
 * having already assigned viewPager and pointView, since it uses both right after super.onCreate.
 */
package com.obvenix.credit.credit.score;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseFragmentActivity;
import com.obvenix.credit.widget.view_pager.ViewPagerPointView;

public class ScoreDetailsActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private ViewPagerPointView pointView;

    /**
     * The number of slots sets both the page count and the number of indicator points.
     */
    private Fragment[] fragments = new Fragment[3];

    private void initFragments() {
        // One Bundle instance is shared as the arguments of all three fragments.
        Bundle bundle = new Bundle();
        // The extra is passed on unchanged under the same key that the fragments read back.
        bundle.putSerializable("scoreInfo", getIntent().getSerializableExtra("scoreInfo"));

        Fragment fragmentOne = new ScoreFragmentOne();
        fragmentOne.setArguments(bundle);

        Fragment fragmentTwo = new ScoreFragmentTwo();
        fragmentTwo.setArguments(bundle);

        Fragment fragmentThree = new ScoreFragmentThree();
        fragmentThree.setArguments(bundle);

        fragments[0] = fragmentOne;
        fragments[1] = fragmentTwo;
        fragments[2] = fragmentThree;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_score_details;
    }

    @Override
    protected void initData() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pointView = (ViewPagerPointView) findViewById(R.id.view_pager_point_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarTitle("万象分解读");
        initFragments();
        ScoreFragmentAdapter adapter = new ScoreFragmentAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);

        pointView.setPointCount(fragments.length);
        pointView.bindViewPager(viewPager);
    }

    private class ScoreFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Replaced by the activity's array through setFragments before the adapter is attached.
         */
        private Fragment[] fragments = new Fragment[3];

        ScoreFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prepared fragment for the slot. Only an empty slot falls back to a new
            // fragment, and that fragment has no arguments. The activity fills all three slots, so
            // it never reaches this fallback.
            Fragment fragment = fragments[position];
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = new ScoreFragmentOne();
                        break;
                    case 1:
                        fragment = new ScoreFragmentTwo();
                        break;
                    case 2:
                        fragment = new ScoreFragmentThree();
                        break;
                    default:
                        break;
                }
            }
            return fragment;
        }

        void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // Follows the supplied array, so the adapter and the indicator both report 3 pages.
            return fragments.length;
        }
    }

}
