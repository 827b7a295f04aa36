/*
 * Reusable two-button dialog. newInstance stores the icon, title, message and button labels in the
 * arguments bundle. onCreateView inflates dialog_common and binds its views with ButterKnife, and
 * onViewCreated copies the arguments into those views. Taps on the two buttons reach onClick
 * through the binding class and go to an optional ButtonListener. The dialog never dismisses
 * itself on a tap; that is left to the listener.
 */
package com.obvenix.credit.base;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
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

public class CommonDialogFragment extends BaseDialogFragment {
    @BindView(R.id.icon_view)
    ImageView mIconView;
    @BindView(R.id.title_view)
    TextView mTitleView;
    @BindView(R.id.message_view)
    TextView mMessageView;
    @BindView(R.id.btn_positive)
    Button mPositiveButton;
    @BindView(R.id.btn_negative)
    Button mNegativeButton;

    /**
     * The values go into the arguments bundle rather than fields, so the system can restore them
     * when it recreates the fragment.
     */
    public static CommonDialogFragment newInstance(@DrawableRes int icon, String title, String message, String positive, String negative) {
        Bundle args = new Bundle();
        args.putInt("iconRes", icon);
        args.putString("titleText", title);
        args.putString("messageText", message);
        args.putString("positiveButtonText", positive);
        args.putString("negativeButtonText", negative);
        CommonDialogFragment fragment = new CommonDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept only in memory, outside the arguments bundle; while it is null, button taps do nothing.
     */
    private ButtonListener listener;

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    @OnClick({R.id.btn_negative, R.id.btn_positive})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_negative:
                if (listener != null) listener.onNegative();
                break;
            case R.id.btn_positive:
                if (listener != null) listener.onPositive();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call still runs for BaseDialogFragment's window setup, and its returned view
        // is discarded in favour of dialog_common.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // getInt returns 0 when no icon was stored, and setImageResource(0) leaves the image view
        // with no drawable.
        int iconRes = arguments.getInt("iconRes");
        mIconView.setImageResource(iconRes);
        // A missing or null text argument falls back to the given default, so the views never
        // receive null.
        String titleText = arguments.getString("titleText", "");
        mTitleView.setText(titleText);
        String messageText = arguments.getString("messageText", "");
        mMessageView.setText(messageText);
        String positiveButtonText = arguments.getString("positiveButtonText", "");
        mPositiveButton.setText(positiveButtonText);
        String negativeButtonText = arguments.getString("negativeButtonText", "");
        mNegativeButton.setText(negativeButtonText);
    }

    public interface ButtonListener {
        void onPositive();

        void onNegative();
    }
}
