/*
 * Connects AboutUsActivity to its layout: the constructor stores the description view into the
 * activity and routes clicks on both rows to onItemClick, and unbind undoes all of it.
 */
package com.obvenix.credit.me.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvenix.credit.R;

public class AboutUsActivity_ViewBinding<T extends AboutUsActivity> implements Unbinder {
  protected T target;

  private View goToGradeView;

  private View companyWebsiteView;

  /**
   * Each lookup throws if the id is missing from source, and the quoted text names the field or
   * method in that error.
   */
  public AboutUsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mDesTextView = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mDesTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_go_to_grade, "method 'onItemClick'");
    goToGradeView = view;
    // The debouncing listener drops further clicks until the current one has been handled, so one
    // tap opens one app.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_company_website, "method 'onItemClick'");
    companyWebsiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDesTextView = null;

    goToGradeView.setOnClickListener(null);
    goToGradeView = null;
    companyWebsiteView.setOnClickListener(null);
    companyWebsiteView = null;

    this.target = null;
  }
}
