/*
 * Connects a CreditFragment2 to its inflated layout. The constructor looks up each required view
 * by id, assigns the seven view fields on the target, and attaches a debouncing click listener to
 * nine views that forwards each click to target.onClick. The clickable views are kept in fields so
 * unbind can detach their listeners and clear them together with the target's view fields.
 */
package com.obvenix.credit.credit;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvenix.credit.R;
import com.obvenix.credit.widget.CreditPanelView;
import com.jude.rollviewpager.RollPagerView;

public class CreditFragment2_ViewBinding <T extends CreditFragment2> implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * This field and the eight below hold clickable views only so that unbind can remove their
   * listeners.
   */
  private View topContainerView;

  private View myScoreView;

  private View goToSeeView;

  private View creditAccreditView;

  private View creditAuthView;

  private View perfectInfoView;

  private View relevanceAtlasView;

  private View lostCreditView;

  private View executedPersonView;

  public CreditFragment2_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The description string names
    // the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.top_container, "field 'mTopContainer' and method 'onClick'");
    // castView checks that the found view is a RelativeLayout and names the field if the cast
    // fails.
    target.mTopContainer = Utils.castView(view, R.id.top_container, "field 'mTopContainer'", RelativeLayout.class);
    topContainerView = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // handled, so a double tap does not start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler are looked up and cast in one call.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_score_view, "field 'mMyScoreView' and method 'onClick'");
    target.mMyScoreView = Utils.castView(view, R.id.my_score_view, "field 'mMyScoreView'", TextView.class);
    myScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mHasScoreExplainView = Utils.findRequiredViewAsType(source, R.id.explain_has_score, "field 'mHasScoreExplainView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.go_to_see, "field 'mGoToSeeView' and method 'onClick'");
    target.mGoToSeeView = Utils.castView(view, R.id.go_to_see, "field 'mGoToSeeView'", TextView.class);
    goToSeeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCreditPanelView = Utils.findRequiredViewAsType(source, R.id.credit_panel_view, "field 'mCreditPanelView'", CreditPanelView.class);
    target.mBottomBanner = Utils.findRequiredViewAsType(source, R.id.bottom_banner, "field 'mBottomBanner'", RollPagerView.class);
    // The six menu items have no field on the fragment. Only their listener and a local reference
    // for unbind are kept.
    view = Utils.findRequiredView(source, R.id.main_item_credit_accredit, "method 'onClick'");
    creditAccreditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_item_credit_auth, "method 'onClick'");
    creditAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_item_perfect_info, "method 'onClick'");
    perfectInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_item_relevance_atlas, "method 'onClick'");
    relevanceAtlasView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_item_lost_credit, "method 'onClick'");
    lostCreditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_item_executed_person, "method 'onClick'");
    executedPersonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fragment's view fields are nulled so it no longer points at these views after unbind.
    target.mTopContainer = null;
    target.mTitleView = null;
    target.mMyScoreView = null;
    target.mHasScoreExplainView = null;
    target.mGoToSeeView = null;
    target.mCreditPanelView = null;
    target.mBottomBanner = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the fragment.
    topContainerView.setOnClickListener(null);
    topContainerView = null;
    myScoreView.setOnClickListener(null);
    myScoreView = null;
    goToSeeView.setOnClickListener(null);
    goToSeeView = null;
    creditAccreditView.setOnClickListener(null);
    creditAccreditView = null;
    creditAuthView.setOnClickListener(null);
    creditAuthView = null;
    perfectInfoView.setOnClickListener(null);
    perfectInfoView = null;
    relevanceAtlasView.setOnClickListener(null);
    relevanceAtlasView = null;
    lostCreditView.setOnClickListener(null);
    lostCreditView = null;
    executedPersonView.setOnClickListener(null);
    executedPersonView = null;

    // Set last; this is what makes a repeated unbind fail.
    this.target = null;
  }
}
