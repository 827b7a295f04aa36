/*
 * Shows a one-button dialog whose text comes from the msg argument. Tapping the button runs the
 * caller's listener, if one is set, and then dismisses the dialog.
 */
package com.obvenix.credit.credit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseDialogFragment;

/**
 * 暂无分数提示说明
 */
public class NoScoreDialog extends BaseDialogFragment
        implements View.OnClickListener {

    public static final String TAG = NoScoreDialog.class.getSimpleName();
    /**
     * Optional. The credit fragment sets it to record that the user confirmed.
     */
    public View.OnClickListener clickListener;

    public NoScoreDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_no_score, container, false);
        // Arguments must be set before the dialog is shown. A missing msg key shows empty text.
        String msg = getArguments().getString("msg", "");
        TextView contentView = view.findViewById(R.id.content_view);
        contentView.setText(msg);
        Button button = view.findViewById(R.id.btn_sure);
        button.setText("好的，我知道了");
        button.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; only the confirm button id is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_sure:
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                // Dismissed after the listener, so the caller's code runs while the dialog is
                // still attached.
                getDialog().dismiss();
                break;
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
