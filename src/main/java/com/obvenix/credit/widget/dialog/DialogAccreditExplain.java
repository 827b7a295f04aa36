/*
 * Dialog fragment built on BaseDialogFragment. It inflates the explanation layout and registers
 * itself as the click handler of the confirm button.
 */
package com.obvenix.credit.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseDialogFragment;

/**
 * Explains what authorizing an institution means. Its only button dismisses it.
 */
public class DialogAccreditExplain extends BaseDialogFragment {

    public static final String TAG = DialogAccreditExplain.class.getSimpleName();

    @Override
    public void onClick(View v) {
        // btn_sure is the only view given this listener, so every click that reaches here closes
        // the dialog.
        getDialog().dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's returned view is not used; the inflated layout below is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_accredit_explain, container, false);
        view.findViewById(R.id.btn_sure).setOnClickListener(this);
        return view;
    }
}
