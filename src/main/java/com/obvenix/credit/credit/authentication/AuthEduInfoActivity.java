/*
 * Shows the result of an education check as a list of labelled items loaded from the server, and
 * offers a button to start a new check while free attempts remain. The caller passes name, cid and
 * limitCount as extras. initData binds the views and retry handling, and onCreate sets up the
 * button and adapter before loadEduInfo fetches the items. When a type 1 reply arrives, the items
 * are shared state: the list refills them, their states decide whether the button and an
 * explanation view are shown, and onClick reads their contents to fill the extras for
 * AuthEduActivity.
 */
package com.obvenix.credit.credit.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.NetworkUtils;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.credit.auth.edu.EduAuthInfoItem;
import com.obvenix.credit.credit.adapter.auth.EduAuthInfoAdapter;
import com.obvenix.credit.widget.StateView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学历信息认证结果
 */
public class AuthEduInfoActivity extends BaseActivity {
    /**
     * Maps the label text found in each item's eduInfo field to a gray icon. onClick matches the
     * same five labels to choose extra keys, so a label added here also needs a branch there.
     */
    private static Map<String, Integer> iconResByLabel = new HashMap<String, Integer>();

    static {
        iconResByLabel.put("毕业院校", R.drawable.ic_auth_edu_college_gray);
        iconResByLabel.put("专业", R.drawable.ic_auth_edu_major_gray);
        iconResByLabel.put("学历", R.drawable.ic_auth_edu_degree_gray);
        iconResByLabel.put("入学时间", R.drawable.ic_auth_edu_enrollment_gray);
        iconResByLabel.put("毕业时间", R.drawable.ic_auth_edu_graduation_gray);
    }

    private String userName;
    private String citizenId;
    private int limitCount;

    private ListView eduInfoList;
    private List<EduAuthInfoItem> eduInfoItems = new ArrayList<EduAuthInfoItem>();
    private EduAuthInfoAdapter eduInfoAdapter;
    private StateView statusView;
    private Button authButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarTitle("学历认证结果");

        // Name and cid are not shown on this screen; they are only passed on to AuthEduActivity
        // when the button is tapped.
        userName = getIntent().getStringExtra("name");
        citizenId = getIntent().getStringExtra("cid");
        // A missing extra reads as 0 and a negative value is clamped to 0, so the button text
        // never shows a negative count and the button starts hidden.
        limitCount = getIntent().getIntExtra("limitCount", 0);
        if (limitCount < 0) {
            limitCount = 0;
        }

        // For example, limitCount 3 gives "立即认证（您还有3次免费认证的机会）". The text is set even when the
        // button is then hidden.
        authButton.setText("立即认证（您还有" + limitCount + "次免费认证的机会）");
        if (limitCount > 0) {
            authButton.setVisibility(View.VISIBLE);
            authButton.setEnabled(true);
        } else {
            authButton.setVisibility(View.GONE);
            authButton.setEnabled(false);
        }

        // loadEduInfo clears and refills eduInfoItems in place and then calls notifyDataSetChanged
        // on this adapter.
        eduInfoAdapter = new EduAuthInfoAdapter(this, R.layout.item_list_auth_edu_info, eduInfoItems);
        eduInfoList.setAdapter(eduInfoAdapter);

        loadEduInfo();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_auth_edu_info;
    }

    @Override
    protected void initData() {
        eduInfoList = (ListView) findViewById(R.id.lv_auth_edu_info);
        // The empty footer is added here, before onCreate sets the adapter; older Android releases
        // reject ListView footers added after setAdapter.
        eduInfoList.addFooterView(new View(this));

        authButton = (Button) findViewById(R.id.btn_auth);
        authButton.setOnClickListener(this);

        // loadEduInfo sets state 0 after loaded data, 2 when the request fails while a network is
        // present, and 3 when there is none.
        statusView = new StateView(findViewById(R.id.activity_auth_edu_info), findViewById(R.id.id_content_view));

        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEduInfo();
            }
        });
    }

    /**
     * Shows the loading dialog and fetches the items. Only a type 1 reply rebuilds the list,
     * attaches icons and sets the button and explanation view; any other type only dismisses the
     * loading dialog and leaves the list and state view as they were.
     */
    private void loadEduInfo() {
        showLoading(getString(R.string.string_request_wait));
        ServiceApi.getEduInfo().execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                if (NetworkUtils.isNetworkAvailable(AuthEduInfoActivity.this)) {
                    statusView.setState(2);
                } else {
                    statusView.setState(3);
                }

                dismissLoading();
            }

            @Override
            public void onSuccess(String json) {
                dismissLoading();
                BaseResponse baseResponse = JsonUtil.fromJson(json, BaseResponse.class);
                if (baseResponse.getType() == 1) {
                    eduInfoItems.clear();
                    eduInfoItems.addAll(JsonUtil.fromJsonList(baseResponse.getResContent(), EduAuthInfoItem.class));
                    for (EduAuthInfoItem item : eduInfoItems) {
                        item.setIconRes(iconResByLabel.get(item.getEduInfo()));
                    }
                    eduInfoAdapter.notifyDataSetChanged();

                    // The flag becomes true at the first item whose state is not NO_DIFF. It stays
                    // false for an empty list or when every item is NO_DIFF, and only then is the
                    // button hidden.
                    boolean isAllFinish = false;
                    for (EduAuthInfoItem item : eduInfoItems) {
                        isAllFinish = item.getState() != EduAuthInfoItem.NO_DIFF;

                        if (isAllFinish) {
                            break;
                        }
                    }
                    if (!isAllFinish) {
                        authButton.setVisibility(View.GONE);
                    }

                    // 1: every item is in state 2 (also for an empty list), 2: some item is not
                    int isAllSuccess = 1;
                    // The loop stops at the first item whose state is not NO_RESULT, so the button
                    // is hidden here only when all items are NO_RESULT.
                    for (EduAuthInfoItem item : eduInfoItems) {
                        isAllSuccess = (item.getState() == EduAuthInfoItem.NO_RESULT) ? 1 : 2;
                        if (isAllSuccess == 2) {
                            break;
                        }
                    }
                    // These checks only ever hide the button. onCreate is the only place that
                    // shows it, so a reload through the retry listener does not bring it back.
                    if (isAllSuccess == 1) {
                        authButton.setVisibility(View.GONE);
                    }

                    // True as soon as one item is NO_RESULT. The explanation view is shown in that
                    // case and hidden otherwise, including for an empty list.
                    boolean isSomeoneFail = false;
                    for (EduAuthInfoItem item : eduInfoItems) {
                        isSomeoneFail = item.getState() == EduAuthInfoItem.NO_RESULT;
                        if (isSomeoneFail) {
                            break;
                        }
                    }
                    if (isSomeoneFail) {
                        findViewById(R.id.no_result_explain).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.no_result_explain).setVisibility(View.GONE);
                    }

                    statusView.setState(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (authButton == v) {
            Intent i = new Intent(this, AuthEduActivity.class);
            i.putExtra("name", userName);
            i.putExtra("cid", citizenId);

            // Each item's content goes under the extra key for its label. Labels outside the five
            // known ones are skipped, and if a label repeats, the later item overwrites the
            // earlier one.
            for (int j = 0; j < eduInfoItems.size(); j++) {
                String label = eduInfoItems.get(j).getEduInfo();
                if ("毕业院校".equals(label)) {
                    i.putExtra("college", eduInfoItems.get(j).getContent());
                } else if ("专业".equals(label)) {
                    i.putExtra("major", eduInfoItems.get(j).getContent());
                } else if ("学历".equals(label)) {
                    i.putExtra("degree", eduInfoItems.get(j).getContent());
                } else if ("入学时间".equals(label)) {
                    // Years get "年" appended, so "2015" becomes "2015年".
                    i.putExtra("enrollment", eduInfoItems.get(j).getContent() + "年");
                } else if ("毕业时间".equals(label)) {
                    i.putExtra("graduation", eduInfoItems.get(j).getContent() + "年");
                }
            }
            // limitCount is forwarded as clamped in onCreate. Calling finish removes this screen,
            // so going back from AuthEduActivity skips it.
            i.putExtra("limitCount", limitCount);
            startActivity(i);
            finish();
        }
    }
}
