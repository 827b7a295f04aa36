/*
 * Connects an ExecutedPersonActivity to the views in its layout. The constructor looks up each
 * view by id, casts it into the matching activity field, and routes clicks on the search button to
 * onClick through a debouncing listener. unbind reverses all of it by clearing every field and the
 * listener, and it may be called only once.
 */
package com.obvenix.credit.credit.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvenix.credit.R;

public class ExecutedPersonActivity_ViewBinding<T extends ExecutedPersonActivity> implements Unbinder {
  protected T target;

  /**
   * Held so that unbind can detach the click listener from the search button.
   */
  private View viewSearch;

  public ExecutedPersonActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTopIconView = Utils.findRequiredViewAsType(source, R.id.top_icon_view, "field 'mTopIconView'", ImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mNameView'", EditText.class);
    target.mCidView = Utils.findRequiredViewAsType(source, R.id.et_cid, "field 'mCidView'", EditText.class);
    // Looked up untyped first, so the same view can be cast into mBtnSearch and also receive the
    // click listener.
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
    target.mBtnSearch = Utils.castView(view, R.id.btn_search, "field 'mBtnSearch'", Button.class);
    viewSearch = view;
    // Clicks go through a debouncing listener, so rapid repeat taps do not each start a search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.mExplainTitleView = Utils.findRequiredViewAsType(source, R.id.explain_title_view, "field 'mExplainTitleView'", TextView.class);
    target.mExplainView = Utils.findRequiredViewAsType(source, R.id.explain_view, "field 'mExplainView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here, because the first call ends by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopIconView = null;
    target.mNameView = null;
    target.mCidView = null;
    target.mBtnSearch = null;
    target.mExplainTitleView = null;
    target.mExplainView = null;

    viewSearch.setOnClickListener(null);
    viewSearch = null;

    this.target = null;
  }
}
