/*
 * A fixed-content dialog fragment whose layout has one sure button that dismisses it. It takes no
 * arguments and has no listener.
 */
package com.obvenix.credit.widget.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseDialogFragment;

public class DialogCodeOverrun extends BaseDialogFragment {

    public static final String TAG = DialogCodeOverrun.class.getSimpleName();

    @OnClick(R.id.btn_sure)
    public void onClick() {
        getDialog().dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_code_overrun, container, false);
        // Binding wires btn_sure to onClick; without this call the button would not close the
        // dialog.
        ButterKnife.bind(this, v);
        return v;
    }

}
