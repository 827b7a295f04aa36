/*
 * Binds DialogAuthFailure's view fields to views found by id in its inflated layout and routes
 * both button clicks to its onClick(View). The constructor does all lookups and listener wiring at
 * once. unbind reverses this, clearing the fields and listeners.
 */
package com.obvenix.credit.widget.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvenix.credit.R;

public class DialogAuthFailure_ViewBinding<T extends DialogAuthFailure> implements Unbinder {
    protected T target;

    private View btnAuthAgainView;

    private View btnCancelView;

    public DialogAuthFailure_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent or the view has the wrong type; the
        // quoted text names the field in that error.
        target.iconView = Utils.findRequiredViewAsType(source, R.id.icon_view, "field 'iconView'", ImageView.class);
        target.messageView = Utils.findRequiredViewAsType(source, R.id.message_view, "field 'messageView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_auth_again, "field 'btnAuthAgain' and method 'onClick'");
        target.btnAuthAgain = Utils.castView(view, R.id.btn_auth_again, "field 'btnAuthAgain'", Button.class);
        // Kept here so unbind can detach the listener even after the target's field is cleared.
        btnAuthAgainView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap is
        // handled once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.dividerView = Utils.findRequiredView(source, R.id.divider_view, "field 'dividerView'");
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
        target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        btnCancelView = view;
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
        // A second unbind fails here, because the first call sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iconView = null;
        target.messageView = null;
        target.btnAuthAgain = null;
        target.dividerView = null;
        target.btnCancel = null;

        // Removing the listeners drops their reference to the target.
        btnAuthAgainView.setOnClickListener(null);
        btnAuthAgainView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;

        this.target = null;
    }
}
