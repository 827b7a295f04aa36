/*
 * Message dialog that shows the text passed as the "message" argument and closes on its single
 * button; AddAccreditActivity uses it for a type 4 reply to an add request.
 */
package com.obvenix.credit.credit.accredit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseDialogFragment;

public class HasAccreditDialog extends BaseDialogFragment {

    public static final String TAG = HasAccreditDialog.class.getSimpleName();

    @BindView(R.id.message_view)
    TextView mMessageView;

    @OnClick({R.id.btn_known})
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_known:
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_has_accredit, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments must be set before the dialog is shown; a missing "message" shows empty text.
        String message = arguments.getString("message", "");
        mMessageView.setText(message);
    }
}
