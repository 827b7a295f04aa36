/*
 * Binds SuperviseFragment's recyclerView field to the view with id recyclerView in the inflated
 * layout, and clears that field again on unbind.
 */
package com.obvenix.credit.supervise;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvenix.credit.R;
import com.jude.easyrecyclerview.EasyRecyclerView;

/**
 * 舆情监督 fragment Binding
 */
public class SuperviseFragment_ViewBinding<T extends SuperviseFragment> implements Unbinder {
    protected T target;

    public SuperviseFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", EasyRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;

        this.target = null;
    }
}
