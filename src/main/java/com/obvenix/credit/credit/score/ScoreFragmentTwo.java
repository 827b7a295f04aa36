/*
 * Draws a radar chart of five dimension scores plus the overall score in the centre, taken from
 * the ScoreInfo in the fragment arguments. buildRadarData pairs each factor value with a name and
 * an icon at the same index. Tapping a radar item opens a RadarExplainDialog at that item's
 * position, so the radar order must match the dialog's page order. setUserVisibleHint rebuilds the
 * data and starts the animation when the page becomes visible, and cancels the animation when it
 * is hidden.
 */
package com.obvenix.credit.credit.score;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseFragment;
import com.obvenix.credit.beans.credit.score.Factors;
import com.obvenix.credit.beans.credit.score.ScoreInfo;
import com.obvenix.credit.widget.radar_view.RadarItem;
import com.obvenix.credit.widget.radar_view.RadarView;

import java.io.Serializable;

public class ScoreFragmentTwo extends BaseFragment {

    /**
     * Index order has to match the scores array in buildRadarData and the page order of
     * RadarExplainDialog. For example, a tap on index 3 opens the "行为特质" page.
     */
    private static final String[] DIMENSION_NAMES = {"身份属性", "信用记录", "履约能力", "行为特质", "社交影响",};

    private static final int[] DIMENSION_ICONS = {
            R.drawable.ic_score_identity_small,
            R.drawable.ic_score_credit_small,
            R.drawable.ic_score_performance_small,
            R.drawable.ic_score_behavior_small,
            R.drawable.ic_score_social_small,};

    private ScoreInfo scoreInfo;
    private RadarView radarView;
    private RadarExplainDialog explainDialog;

    /**
     * Keys are assigned as 0 to 4 in insertion order, because each put adds a new key equal to the
     * current size. The fourth entry, "行为特质", takes its value from getConsumption.
     */
    private SparseArray<RadarItem> buildRadarData(ScoreInfo scoreInfo) {
        Factors factors = scoreInfo.getFactors();
        int[] scores = new int[]{
                factors.getIdentity(),
                factors.getCredithistory(),
                factors.getPerformance(),
                factors.getConsumption(),
                factors.getSocial(),};

        SparseArray<RadarItem> dataList = new SparseArray<>();
        for (int i = 0; i < DIMENSION_NAMES.length; i++) {
            RadarItem item = new RadarItem(DIMENSION_NAMES[i], DIMENSION_ICONS[i], scores[i]);
            dataList.put(dataList.size(), item);
        }
        return dataList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_score_details_two, container, false);
        radarView = view.findViewById(R.id.id_credit_radar_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //////////////////初始化////////////////////////
        Serializable object = getArguments().getSerializable("scoreInfo");
        // A missing or wrongly typed argument leaves scoreInfo unassigned.
        if (object != null && object instanceof ScoreInfo) {
            scoreInfo = (ScoreInfo) object;
        }
        radarView.setCenterScore(scoreInfo.getScore());
        radarView.setRadarData(buildRadarData(scoreInfo));

        radarView.setOnClickListener(new RadarView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, RadarItem item) {//点击雷达图
                // The dialog is created on the first tap and reused afterwards. Each tap gives it
                // a fresh Bundle holding the tapped index.
                if (explainDialog == null) {
                    explainDialog = new RadarExplainDialog();
                }
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                explainDialog.setArguments(bundle);
                // Shown through this fragment's FragmentManager under RadarExplainDialog.TAG.
                explainDialog.show(getFragmentManager(), RadarExplainDialog.TAG);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before onCreateView find radarView still null and are ignored.
        if (radarView != null) {
            if (isVisibleToUser) {
                // The data is rebuilt from scoreInfo each time the page is shown, so the animation
                // restarts from fresh items.
                radarView.setRadarData(buildRadarData(scoreInfo));
                radarView.setCenterScore(scoreInfo.getScore());
                radarView.startAnimation();
            } else {
                radarView.cancelAnimation();
            }
        }
    }

}
