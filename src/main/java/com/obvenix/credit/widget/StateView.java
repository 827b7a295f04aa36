/*
 * Keeps two views of one screen in step: the caller's content view and a state layout inflated on
 * demand into the root. setState shows exactly one of them, takes the message from STATE_TEXTS,
 * and shows the retry control only for the error and no-network states. A retry tap goes to
 * whichever listener is set at that moment.
 */
package com.obvenix.credit.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvenix.credit.R;

/**
 * Switches a screen between its content and the empty, error and no-network states. The state
 * view is added to the root the first time it is needed; the content is hidden while it shows.
 */
public class StateView {

    public static final int STATE_CONTENT = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_NO_NETWORK = 3;

    /**
     * Indexed by state - 1, so its order must follow STATE_EMPTY, STATE_ERROR and
     * STATE_NO_NETWORK.
     */
    private static final int[] STATE_TEXTS = {
            R.string.state_empty, R.string.state_error, R.string.state_no_network};

    private final ViewGroup root;
    private final View content;
    private View stateLayout;
    private TextView stateText;
    private View retryView;
    private View.OnClickListener retryListener;

    public StateView(View root, View content) {
        // The root must be a ViewGroup because the state layout is added to it; any other view
        // fails this cast at construction.
        this.root = (ViewGroup) root;
        this.content = content;
    }

    /**
     * Called from the retry control of the error and no-network states.
     */
    public void setOnRetryListener(View.OnClickListener listener) {
        this.retryListener = listener;
    }

    public void setState(int state) {
        if (state == STATE_CONTENT) {
            content.setVisibility(View.VISIBLE);
            if (stateLayout != null) {
                stateLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (stateLayout == null) {
            // Inflated against the root for its layout params but not attached, then added once
            // below, so later calls reuse the same layout.
            stateLayout = LayoutInflater.from(root.getContext()).inflate(R.layout.layout_state_view, root, false);
            stateText = (TextView) stateLayout.findViewById(R.id.state_text);
            retryView = stateLayout.findViewById(R.id.state_retry);
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read on each tap, so setOnRetryListener may be called before or
                    // after the first state change.
                    if (retryListener != null) {
                        retryListener.onClick(v);
                    }
                }
            });
            root.addView(stateLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        content.setVisibility(View.GONE);
        stateLayout.setVisibility(View.VISIBLE);
        // e.g. STATE_ERROR (2) shows STATE_TEXTS[1], R.string.state_error; a value outside 0 to 3
        // falls outside the array.
        stateText.setText(STATE_TEXTS[state - 1]);
        retryView.setVisibility(state == STATE_EMPTY ? View.GONE : View.VISIBLE);
    }
}
