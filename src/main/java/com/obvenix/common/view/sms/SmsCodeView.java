/*
 * Drives the SMS-code field and its send control inside an included layout. startCountdown
 * disables the control and rewrites its text every second. stopCountdown runs on cancel or when
 * the 60 seconds run out. It puts back the label captured at construction and the enabled state
 * last requested through setSendEnabled. At most one timer exists at a time.
 */
package com.obvenix.common.view.sms;

import android.os.CountDownTimer;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvenix.common.R;

/**
 * Helper around the included layout {@code layout_sms_code_view}: the SMS code field and the
 * "send code" control, which shows the resend countdown and is disabled while it runs.
 */
public class SmsCodeView {

    private static final long COUNTDOWN_MILLIS = 60 * 1000L;

    private final EditText codeEdit;
    private final TextView sendView;
    private final CharSequence sendText;
    private CountDownTimer timer;
    /**
     * The enabled state callers want once no countdown is running; it is kept apart from the
     * view's own state, which the countdown overrides.
     */
    private boolean sendEnabled = true;

    public interface SmsCodeClickListener {
        void onSendClick(View v);
    }

    public SmsCodeView(View layout) {
        codeEdit = (EditText) layout.findViewById(R.id.et_auth_code);
        sendView = (TextView) layout.findViewById(R.id.tv_get_auth_code);
        // Captured once, before any countdown text replaces it, so that stopCountdown can restore
        // the original label.
        sendText = sendView.getText();
    }

    public void setOnSendListener(final SmsCodeClickListener listener) {
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSendClick(v);
            }
        });
    }

    public void addTextWatcher(TextWatcher watcher) {
        codeEdit.addTextChangedListener(watcher);
    }

    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    /**
     * Starts the resend countdown; the send control stays disabled until it ends.
     */
    public void startCountdown() {
        // Cancels any running timer first, so a second start restarts the count from 60 instead of
        // leaving two timers writing the text.
        stopCountdown();
        sendView.setEnabled(false);
        timer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendView.setText(sendView.getContext().getString(R.string.sms_code_countdown,
                        (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                stopCountdown();
            }
        };
        timer.start();
    }

    public void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        sendView.setText(sendText);
        sendView.setEnabled(sendEnabled);
    }

    public void setSendEnabled(boolean enabled) {
        sendEnabled = enabled;
        // During a countdown the value is only stored; stopCountdown applies it when the timer
        // ends.
        if (timer == null) {
            sendView.setEnabled(enabled);
        }
    }
}
