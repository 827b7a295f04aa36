/*
 * Binds CommonDialogFragment's annotated views; ButterKnife.bind finds this class by the target's
 * class name plus _ViewBinding. The constructor looks up each view in the inflated layout, casts
 * it, assigns it to the target's field, and attaches debouncing click listeners to both buttons
 * that call target.onClick. unbind reverses this by clearing the fields and listeners, and it may
 * run only once.
 */
package com.obvenix.credit.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvenix.credit.R;

public class CommonDialogFragment_ViewBinding<T extends CommonDialogFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove this button's listener after the target's field has been nulled.
     */
    private View positiveView;

    private View negativeView;

    @UiThread
    public CommonDialogFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has a different type,
        // so a mismatch with the layout fails at bind time rather than leaving a null field.
        target.mIconView = Utils.findRequiredViewAsType(source, R.id.icon_view, "field 'mIconView'", ImageView.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", TextView.class);
        target.mMessageView = Utils.findRequiredViewAsType(source, R.id.message_view, "field 'mMessageView'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_positive, "field 'mPositiveButton' and method 'onClick'");
        target.mPositiveButton = Utils.castView(view, R.id.btn_positive, "field 'mPositiveButton'", Button.class);
        positiveView = view;
        // DebouncingOnClickListener ignores clicks that arrive too close together, so a quick
        // double tap reaches target.onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_negative, "field 'mNegativeButton' and method 'onClick'");
        target.mNegativeButton = Utils.castView(view, R.id.btn_negative, "field 'mNegativeButton'", Button.class);
        negativeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of the first unbind, so any second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIconView = null;
        target.mTitleView = null;
        target.mMessageView = null;
        target.mPositiveButton = null;
        target.mNegativeButton = null;

        positiveView.setOnClickListener(null);
        positiveView = null;
        negativeView.setOnClickListener(null);
        negativeView = null;

        this.target = null;
    }
}
