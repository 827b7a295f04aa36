/*
 * A dialog of five swipeable pages in a ViewPager, each showing an icon, a title and a description
 * taken by index from three parallel arrays. bindViews inflates the page views once per dialog
 * instance and refreshes their content on every onCreateView, and ExplainPagerAdapter hands those
 * cached views to the pager. The integer argument "position" picks the starting page, which is
 * applied in onViewStateRestored after the pager has its adapter. A ViewPagerPointView tracks the
 * current page, and the close button dismisses the dialog.
 */
package com.obvenix.credit.credit.score;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseDialogFragment;
import com.obvenix.credit.widget.view_pager.ViewPagerPointView;

public class RadarExplainDialog extends BaseDialogFragment {

    public static final String TAG = RadarExplainDialog.class.getSimpleName();

    /**
     * ICONS, TITLES and DESCRIPTIONS are read by the same page index. Each needs at least
     * pageViews.length entries, or bindViews throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] ICONS = {
            R.drawable.ic_score_identity,
            R.drawable.ic_score_credit,
            R.drawable.ic_score_performance,
            R.drawable.ic_score_behavior,
            R.drawable.ic_score_social, };

    private static final String[] TITLES = {
            "身份属性",
            "信用记录",
            "履约能力",
            "行为特质",
            "社交影响", };

    private static final String[] DESCRIPTIONS = {
            "主要基于对个人身份信息、教育信息等维度的分析",
            "主要基于对信贷记录及银行卡、手机号等账户历史使用情况的分析",
            "主要基于对资产、投资任职及消费档次等信息的分析",
            "主要基于对消费习惯、消费类别及消费稳定性等信息的分析",
            "主要基于对社交圈、通信圈活跃程度及影响力的分析", };

    /**
     * The views are cached on the dialog instance, so if the same instance is shown again they are
     * reused and not inflated a second time.
     */
    private View[] pageViews = new View[5];
    private ViewPager viewPager;
    /**
     * The page to open, copied from the arguments in onCreateView.
     */
    private int position;

    @SuppressLint("InflateParams")
    private void bindViews(LayoutInflater inflater) {
        for (int i = 0; i < pageViews.length; i++) {
            // Only empty slots are inflated. The icon and the texts are set again on every pass,
            // so reused views always show the current array values.
            if (pageViews[i] == null) {
                // Inflated with no parent because the adapter attaches each view to the pager
                // itself.
                pageViews[i] = inflater.inflate(R.layout.item_view_pager_radar_explain, null);
            }
            ((ImageView) pageViews[i].findViewById(R.id.icon_view)).setImageResource(ICONS[i]);
            ((TextView) pageViews[i].findViewById(R.id.title_view)).setText(TITLES[i]);
            ((TextView) pageViews[i].findViewById(R.id.content_view)).setText(DESCRIPTIONS[i]);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_close:
                getDialog().dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        bindViews(inflater);
        // Needs arguments to have been set before the dialog is shown. A missing key falls back to
        // the first page.
        position = getArguments().getInt("position", 0);
        View view = inflater.inflate(R.layout.dialog_radar_explain, container, false);
        viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new ExplainPagerAdapter());
        ViewPagerPointView pointView = view.findViewById(R.id.view_pager_point_view);
        pointView.setPointCount(pageViews.length);
        pointView.bindViewPager(viewPager);

        view.findViewById(R.id.btn_close).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onCreateView has set viewPager and its adapter. For example, position 2 opens
        // on the third page, "履约能力".
        viewPager.setCurrentItem(position);
    }

    private class ExplainPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A cached page can still be attached to an earlier pager, for example from a previous
            // showing. It has to be detached first, or addView throws IllegalStateException
            // because the child already has a parent.
            ViewGroup viewGroup = (ViewGroup) pageViews[position].getParent();
            if (viewGroup != null) {
                viewGroup.removeView(pageViews[position]);
            }
            container.addView(pageViews[position]);
            return pageViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewGroup viewGroup = (ViewGroup) pageViews[position].getParent();
            if (viewGroup != null) {
                viewGroup.removeView(pageViews[position]);
            }
            container.removeView(pageViews[position]);
        }

        @Override
        public int getCount() {
            return pageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the page view itself, so identity comparison is enough.
            return view == object;
        }
    }

}
