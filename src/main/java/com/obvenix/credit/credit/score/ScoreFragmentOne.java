/*
 * Shows the overall score on a CreditPanelView with an animated count and an assessment label
 * built from the current date. The ScoreInfo is read from the arguments in onViewCreated and
 * animated right away. setUserVisibleHint replays the animation when the pager page becomes
 * visible and cancels it when the page is hidden. The null check on panelView skips hints that
 * arrive before the view exists.
 */
package com.obvenix.credit.credit.score;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseFragment;
import com.obvenix.credit.beans.credit.score.ScoreInfo;
import com.obvenix.credit.widget.CreditPanelView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScoreFragmentOne extends BaseFragment {

    /**
     * Uses the device's default locale and zero-pads month and day. For example, 5 March renders
     * as "评估时间：03月05日".
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("评估时间：MM月dd日", Locale.getDefault());

    private ScoreInfo scoreInfo;

    private CreditPanelView panelView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_score_details_one, container, false);
        panelView = view.findViewById(R.id.id_credit_panel_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        //////////////////初始化////////////////////////
        Serializable object = getArguments().getSerializable("scoreInfo");
        // If the argument is missing or of another type, scoreInfo keeps its previous value.
        if (object != null && object instanceof ScoreInfo) {
            scoreInfo = (ScoreInfo) object;
        }
        panelView.setHasScore(true);
        panelView.setCenterScore(scoreInfo.getScore());
        // The label shows today's date at display time, not a date taken from scoreInfo.
        panelView.setAuthTime(DATE_FORMAT.format(new Date()));
        panelView.animateScore();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints can arrive before onCreateView, when panelView is still null; those hints are
        // ignored.
        if (panelView != null) {
            if (isVisibleToUser) {
                panelView.setHasScore(true);
                panelView.setCenterScore(scoreInfo.getScore());
                panelView.setAuthTime(DATE_FORMAT.format(new Date()));
                panelView.animateScore();
            } else {
                // Stops any running animation while the page is off screen.
                panelView.cancelScoreAnimation();
            }
        }
    }
}
