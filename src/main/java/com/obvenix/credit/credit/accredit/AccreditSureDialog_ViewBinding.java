/*
 * Connects AccreditSureDialog to its inflated layout. It assigns mMessageView, routes taps on the
 * sure and cancel buttons to onButtonClick, and unbind detaches the same pieces. Every view here
 * is required, so a layout that lacks one of these ids fails at bind time.
 */
package com.obvenix.credit.credit.accredit;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvenix.credit.R;

public class AccreditSureDialog_ViewBinding<T extends AccreditSureDialog> implements Unbinder {
  protected T target;

  private View viewSure;

  private View viewCancel;

  public AccreditSureDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.mMessageView = Utils.findRequiredViewAsType(source, R.id.message_view, "field 'mMessageView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'onButtonClick'");
    viewSure = view;
    // A debounced listener, so a rapid double tap on sure does not deliver the confirmation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onButtonClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMessageView = null;

    // Clearing the listeners drops the click handlers' references back to the dialog.
    viewSure.setOnClickListener(null);
    viewSure = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;

    this.target = null;
  }
}
