/*
 * Confirmation dialog for adding an authorisation. It shows a reminder that names the chosen
 * institution in the main blue colour and reports a confirming tap through SureListener. The
 * caller must supply the name as the "orgName" argument before showing it.
 */
package com.obvenix.credit.credit.accredit;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseDialogFragment;

public class AccreditSureDialog extends BaseDialogFragment {

    public static final String TAG = AccreditSureDialog.class.getSimpleName();

    @BindView(R.id.message_view)
    TextView mMessageView;

    /**
     * Optional; while it is null the sure button only dismisses the dialog.
     */
    private SureListener listener;

    public interface SureListener {

        void onSure();

    }

    public void setListener(SureListener listener) {
        this.listener = listener;
    }

    @OnClick({R.id.btn_cancel, R.id.btn_sure})
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                getDialog().dismiss();
                break;
            case R.id.btn_sure:
                // The listener runs before the dialog is dismissed, so the confirmed action starts
                // first.
                if (listener != null) {
                    listener.onSure();
                }
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_accredit_sure, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments is expected to be non-null here; a missing "orgName" falls back to an empty
        // string.
        Bundle arguments = getArguments();
        String orgName = arguments.getString("orgName", "");
        String message = String.format(getString(R.string.accredit_remind), orgName);
        SpannableString content = new SpannableString(message);
        // Only the first occurrence is coloured, so if the template text contains the name
        // earlier, that earlier occurrence gets the span.
        int index = message.indexOf(orgName);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_blue)), index, index + orgName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMessageView.setText(content);
    }

}
