/*
 * Wires DialogCodeOverrun's sure button to its onClick and undoes that in unbind. No fields are
 * bound, so only the button view is kept, so that its listener can be removed later.
 */
package com.obvenix.credit.widget.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvenix.credit.R;

public class DialogCodeOverrun_ViewBinding<T extends DialogCodeOverrun> implements Unbinder {
    protected T target;

    private View btnSureView;

    public DialogCodeOverrun_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no btn_sure; the text names the method in that error.
        view = Utils.findRequiredView(source, R.id.btn_sure, "method 'onClick'");
        btnSureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        btnSureView.setOnClickListener(null);
        btnSureView = null;

        this.target = null;
    }
}
