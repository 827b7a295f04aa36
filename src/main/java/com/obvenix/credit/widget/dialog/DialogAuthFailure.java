/*
 * A dialog fragment that reports a failed authorization and offers a retry and, in some cases, a
 * cancel. onCreateView reads a limit count and a message from the fragment arguments under the
 * keys limitCount and message. updateView then picks one of two looks from that count. Button
 * clicks are forwarded to an optional AuthFailureListener, and the dialog then dismisses itself.
 */
package com.obvenix.credit.widget.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseDialogFragment;

public class DialogAuthFailure extends BaseDialogFragment {

    @BindView(R.id.icon_view)
    ImageView iconView;
    @BindView(R.id.message_view)
    TextView messageView;
    @BindView(R.id.btn_auth_again)
    Button btnAuthAgain;
    @BindView(R.id.divider_view)
    View dividerView;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    public static final String TAG = DialogAuthFailure.class.getSimpleName();
    /**
     * Optional; when it is unset, both buttons only dismiss the dialog.
     */
    private DialogAuthFailure.AuthFailureListener listener;

    /**
     * Copied from the arguments in onCreateView and reused by both updateView calls.
     */
    private int limitCount;
    private String messageText;

    private void updateView(int limitCount, String messageText) {
        // Zero shows the overrun icon and a single button with the overrun label, with the divider
        // and cancel hidden. A positive count shows the failure icon with both the retry and
        // cancel buttons. A negative count matches neither branch and leaves the views as the
        // layout defines them.
        if (limitCount == 0) {
            iconView.setImageResource(R.drawable.ic_dialog_auth_overrun);
            messageView.setText(messageText);
            btnAuthAgain.setVisibility(View.VISIBLE);
            btnAuthAgain.setText(getString(R.string.message_code_overrun_button));
            dividerView.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        } else if (limitCount > 0) {
            iconView.setImageResource(R.drawable.ic_dialog_auth_failure);
            messageView.setText(messageText);
            btnAuthAgain.setVisibility(View.VISIBLE);
            btnAuthAgain.setText(getString(R.string.message_auth_failure_auth_again));
            dividerView.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(AuthFailureListener listener) {
        this.listener = listener;
    }

    @Override
    @OnClick({R.id.btn_auth_again, R.id.btn_cancel})
    public void onClick(View v) {
        // Both buttons share this handler, so the view id selects the callback; each path notifies
        // the listener first and then dismisses.
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                getDialog().dismiss();
                break;
            case R.id.btn_auth_again:
                if (listener != null) {
                    listener.onAuthAgain();
                }
                getDialog().dismiss();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_auth_failure, container, false);
        ButterKnife.bind(this, v);
        Bundle args = getArguments();
        // Missing keys default to 0 and an empty message, so a dialog shown with an empty argument
        // Bundle takes the overrun look.
        limitCount = args.getInt("limitCount", 0);
        messageText = args.getString("message", "");
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bound views exist only after onCreateView, so the state is applied here.
        updateView(limitCount, messageText);
    }


    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Reapplies the same state after saved view state is restored, so the icon, texts and
        // buttons follow limitCount and messageText again.
        updateView(limitCount, messageText);
    }

    public interface AuthFailureListener {


    public void onAuthAgain();


    public void onCancel();
}
}
