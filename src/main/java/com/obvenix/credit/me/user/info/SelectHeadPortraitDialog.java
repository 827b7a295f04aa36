/*
 * A dialog that lets the user pick one of six head portraits, or none, and submit the choice. The
 * starting selection comes from the position argument. Clicking a portrait or the none button only
 * changes selectedPosition and redraws; only the sure button sends it through
 * ServiceApi.updateHeadPortrait. On a successful response the position is posted on EventBus,
 * written into the stored login info and passed to the optional listener, and then the dialog is
 * dismissed.
 */
package com.obvenix.credit.me.user.info;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseDialogFragment;
import com.obvenix.credit.beans.credit.rating.CreditIcons;
import com.obvenix.credit.beans.me.user.LoginInfo;
import com.obvenix.credit.values.IntValue;
import com.obvenix.credit.me.user.LoginActivity;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class SelectHeadPortraitDialog extends BaseDialogFragment {

    public static final String TAG = SelectHeadPortraitDialog.class.getSimpleName();

    private SparseArray<ImageView> portraitViews = new SparseArray<>();

    /**
     * 0 means no portrait is chosen; 1 to 6 refer to portraits 1 to 6.
     */
    private int selectedPosition;

    private HeadPortraitSelectedListener listener;

    /**
     * Every portrait is first reset to its oddIcons drawable, then only the entry at
     * selectedPosition - 1 gets its evenIcons drawable. For example, position 3 marks the view at
     * index 2 with evenIcons[2], and position 0 leaves all six unmarked. valueAt walks the entries
     * in ascending key order, and the keys are the views' resource ids.
     */
    private void updateSelection(int selectedPosition) {
        for (int i = 0; i < portraitViews.size(); i++) {
            portraitViews.valueAt(i).setImageResource(CreditIcons.oddIcons[i]);
        }
        if (selectedPosition != 0) {
            portraitViews.valueAt(selectedPosition - 1).setImageResource(
                    CreditIcons.evenIcons[selectedPosition - 1]);
        }
    }

    /**
     * The array is cleared first because onCreateView can run again for the same dialog instance.
     * Without this, views from the old layout would stay in the array.
     */
    private void bindViews(View root) {
        portraitViews.clear();

        ImageView portrait1 = root.findViewById(R.id.iv_head_portrait1);
        portraitViews.put(R.id.iv_head_portrait1, portrait1);

        ImageView portrait2 = root.findViewById(R.id.iv_head_portrait2);
        portraitViews.put(R.id.iv_head_portrait2, portrait2);

        ImageView portrait3 = root.findViewById(R.id.iv_head_portrait3);
        portraitViews.put(R.id.iv_head_portrait3, portrait3);

        ImageView portrait4 = root.findViewById(R.id.iv_head_portrait4);
        portraitViews.put(R.id.iv_head_portrait4, portrait4);

        ImageView portrait5 = root.findViewById(R.id.iv_head_portrait5);
        portraitViews.put(R.id.iv_head_portrait5, portrait5);

        ImageView portrait6 = root.findViewById(R.id.iv_head_portrait6);
        portraitViews.put(R.id.iv_head_portrait6, portrait6);

        for (int i = 0; i < portraitViews.size(); i++) {
            portraitViews.valueAt(i).setOnClickListener(this);
        }
    }

    private void submitHeadPortrait(final int selectedPosition) {
        showLoading(getString(R.string.waiting));
        ServiceApi.updateHeadPortrait(selectedPosition)
                .execute(new StringCallback() {
                    @Override
                    public void onFailure(IOException e) {
                        dismissLoading();
                        showToast(getString(R.string.string_request_failure));
                    }

                    @Override
                    public void onSuccess(String result) {
                        dismissLoading();
                        BaseResponse response = JsonUtil.fromJson(result, BaseResponse.class);
                        if (response.getType() == 1) {
                            EventBus.getDefault().post(new IntValue(selectedPosition));

                            // The stored login info is updated only when some exists. The account
                            // and password are written back unchanged, together with the new head
                            // value.
                            LoginInfo loginInfo = LoginActivity.loadLoginInfo();
                            if (loginInfo != null) {
                                loginInfo.setHead(selectedPosition);
                                LoginActivity.saveLoginInfo(
                                        loginInfo.getAccount(), loginInfo.getPassword(),
                                        loginInfo.getHead()
                                );
                            }

                            // The listener is optional and is notified before the dialog closes.
                            // On a response other than type 1, the dialog stays open with a toast,
                            // so the user can try again.
                            if (listener != null) {
                                listener.onHeadPortraitSelected(selectedPosition);
                            }
                            getDialog().dismiss();
                        } else {
                            showToast("头像设置失败！");
                        }
                    }
                });
    }

    public void setOnHeadPortraitSelectedListener(HeadPortraitSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_head_portrait1:
                selectedPosition = 1;
                updateSelection(selectedPosition);
                break;
            case R.id.iv_head_portrait2:
                selectedPosition = 2;
                updateSelection(selectedPosition);
                break;
            case R.id.iv_head_portrait3:
                selectedPosition = 3;
                updateSelection(selectedPosition);
                break;
            case R.id.iv_head_portrait4:
                selectedPosition = 4;
                updateSelection(selectedPosition);
                break;
            case R.id.iv_head_portrait5:
                selectedPosition = 5;
                updateSelection(selectedPosition);
                break;
            case R.id.iv_head_portrait6:
                selectedPosition = 6;
                updateSelection(selectedPosition);
                break;
            case R.id.btn_none_like:
                selectedPosition = 0;
                updateSelection(selectedPosition);
                break;
            case R.id.btn_sure:
                submitHeadPortrait(selectedPosition);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        super.onCreateView(inflater, container, state);

        // The argument defaults to 0 when the key is absent. getArguments() itself must not be
        // null, so callers have to set arguments on the dialog.
        selectedPosition = getArguments().getInt("position", 0);

        View root = inflater.inflate(R.layout.dialog_select_head_portrait, container, false);
        root.findViewById(R.id.btn_none_like).setOnClickListener(this);
        root.findViewById(R.id.btn_sure).setOnClickListener(this);

        bindViews(root);

        updateSelection(selectedPosition);

        return root;
    }

    /**
     * Redraws the current selection once saved view state has been restored, so the icons match
     * selectedPosition.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        updateSelection(selectedPosition);
    }

    public interface HeadPortraitSelectedListener {
        void onHeadPortraitSelected(int pos);
    }
}
