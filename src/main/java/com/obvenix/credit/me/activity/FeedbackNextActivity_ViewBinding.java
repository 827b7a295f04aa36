/*
 * Wires FeedbackNextActivity to its layout: the constructor fills the four view fields, calls
 * textChange on each text change of the content box and onClick on a tap of the OK button. unbind
 * removes the watcher and the listener and nulls every field. Binding must come before any use of
 * those fields, and unbind can run only once.
 */
package com.obvenix.credit.me.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvenix.credit.R;

public class FeedbackNextActivity_ViewBinding<T extends FeedbackNextActivity> implements Unbinder {
  protected T target;

  private View okView;

  private TextWatcher contentTextWatcher;

  private View contentView;

  public FeedbackNextActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The content view is looked up once and serves both the field and the watcher, and the same
    // object is kept in contentView so the watcher can be removed later.
    view = Utils.findRequiredView(source, R.id.feedback_content_et, "field 'feedbackContentEt' and method 'textChange'");
    target.feedbackContentEt = Utils.castView(view, R.id.feedback_content_et, "field 'feedbackContentEt'", EditText.class);
    contentView = view;
    contentTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.textChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(contentTextWatcher);
    target.userEmailEt = Utils.findRequiredViewAsType(source, R.id.user_email_et, "field 'userEmailEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okView = view;
    // Debouncing drops further taps until the current one is handled, so one tap submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.complianCountTv = Utils.findRequiredViewAsType(source, R.id.complian_count_tv, "field 'complianCountTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.feedbackContentEt = null;
    target.userEmailEt = null;
    target.okBtn = null;
    target.complianCountTv = null;

    ((TextView) contentView).removeTextChangedListener(contentTextWatcher);
    contentTextWatcher = null;
    contentView = null;
    okView.setOnClickListener(null);
    okView = null;

    this.target = null;
  }
}
