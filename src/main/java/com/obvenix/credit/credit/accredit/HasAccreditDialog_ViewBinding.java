/*
 * Binds HasAccreditDialog to its layout: it assigns mMessageView and sends debounced taps on
 * btn_known to onButtonClick. unbind clears both and throws IllegalStateException if called a
 * second time.
 */
package com.obvenix.credit.credit.accredit;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvenix.credit.R;

public class HasAccreditDialog_ViewBinding<T extends HasAccreditDialog> implements Unbinder {
  protected T target;

  private View viewKnown;

  public HasAccreditDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.mMessageView = Utils.findRequiredViewAsType(source, R.id.message_view, "field 'mMessageView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_known, "method 'onButtonClick'");
    viewKnown = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMessageView = null;

    // Removing the listener releases the handler's reference to the dialog.
    viewKnown.setOnClickListener(null);
    viewKnown = null;

    this.target = null;
  }
}
