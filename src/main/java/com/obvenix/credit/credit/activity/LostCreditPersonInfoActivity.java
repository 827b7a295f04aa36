/*
 * Result screen that loads the records for the name and ID passed in the launching intent. It
 * lists them under a header that shows the name, the ID and the record count. requestInfos fills
 * allInfos, and showItems copies at most two entries into shownInfos, the list the adapter reads.
 * A footer link reveals the rest after a short delay. A StateView around the list switches between
 * numbered states for content, empty and failure, and its retry repeats the same request.
 */
package com.obvenix.credit.credit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.net.request.RequestManager;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.NetworkUtils;
import com.obvenix.credit.CreditApplication;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.credit.auth.judi.JudiAuthInfoItem;
import com.obvenix.credit.beans.net.BaseResponse;
import com.obvenix.credit.credit.adapter.auth.JudiAuthInfoAdapter;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.credit.widget.StateView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LostCreditPersonInfoActivity extends BaseActivity {

    private View headerView;
    private ListView listView;
    private View footerView;
    private StateView stateLayout;

    private String name;
    private String cid;
    private HttpRequest infoRequest;
    /**
     * Every record from the last successful response. shownInfos holds the subset on screen.
     */
    private List<JudiAuthInfoItem> allInfos = new ArrayList<>();
    /**
     * Backing list for the adapter. It is only cleared and refilled, never replaced, so the
     * adapter keeps reading the same object; it must be notified after each change.
     */
    private List<JudiAuthInfoItem> shownInfos = new ArrayList<>();
    private JudiAuthInfoAdapter adapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_lost_credit_info;
    }

    @Override
    protected void initData() {
        listView = (ListView) findViewById(R.id.lv_auth_judi_info);
        headerView = getLayoutInflater().inflate(R.layout.header_list_auth_judi_info, listView, false);
        footerView = getLayoutInflater().inflate(R.layout.footer_list_auth_judi_info, listView, false);
        // The activity itself handles the see-all click, which onClick dispatches by view id.
        footerView.findViewById(R.id.tv_see_all).setOnClickListener(this);
        stateLayout = new StateView(findViewById(R.id.activity_lost_credit_info), listView);
        stateLayout.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the first request: page 1, up to 100 records, with the name and ID
                // taken from the extras.
                requestInfos(cid, name, 1, 100);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarTitle(getString(R.string.lost_credit_person));
        // listView and headerView are assigned only in initData, so it must have run during
        // super.onCreate before this point.
        adapter = new JudiAuthInfoAdapter(this, R.layout.item_list_auth_judi_info, shownInfos);
        listView.setAdapter(adapter);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        // If the extras are missing, or the name or ID is empty, no request is made and the list
        // stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("name", "");
            cid = bundle.getString("cid", "");
        }
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(cid)) {
            requestInfos(cid, name, 1, 100);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_see_all:
                showAllItems();
                break;
        }
    }

    private void requestInfos(String cid, String name, int pageNo, int pageSize) {
        // Logs an analytics event on every attempt, retries included.
        AnalyticsUtils.onEvent(this, "number7");

        // Cancels an older request still in flight, so only the newest one is running.
        if (infoRequest != null && infoRequest.isRunning()) {
            infoRequest.cancel();
        }

        showLoading(getString(R.string.string_request_wait));
        infoRequest = ServiceApi.getLostCreditPersons(cid, name, pageNo, pageSize);
        infoRequest.execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                // A failure sets state 2 while the device has a network connection, and state 3
                // without one.
                if (NetworkUtils.isNetworkAvailable(LostCreditPersonInfoActivity.this)) {
                    stateLayout.setState(2);
                } else {
                    stateLayout.setState(3);
                }
                dismissLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                super.onSuccess(responseBody);
                dismissLoading();
                // This BaseResponse is com.obvenix.credit.beans.net.BaseResponse, not the common one
                // used on the search screen.
                BaseResponse response = JsonUtil.fromJson(responseBody, BaseResponse.class);
                // Type 1 replaces the whole record list. Type 5 shows the server's message and
                // closes the screen. Any other type only dismisses the loading indicator.
                if (response.getType() == 1) {
                    allInfos.clear();
                    allInfos.addAll(JsonUtil.fromJsonList(response.getResContent(), JudiAuthInfoItem.class));
                    // An empty result sets state 1 and leaves the header and list as they were.
                    // Otherwise the code sets state 0, writes the count into the header and shows
                    // the first records.
                    if (allInfos.size() == 0) {
                        stateLayout.setState(1);
                    } else {
                        stateLayout.setState(0);
                        bindHeader(allInfos.size());
                        showItems(allInfos);
                    }
                } else if (response.getType() == 5) {
                    showError(response.getResMsg());
                    finish();
                }
            }
        });
        RequestManager.getInstance().addRequest(requestTag, infoRequest);
    }

    private void showItems(List<JudiAuthInfoItem> infos) {
        shownInfos.clear();
        // More than two records show only the first two plus the see-all footer; for example, 4
        // records show 2. Two or fewer show them all and drop the footer. The footer-count checks
        // keep the footer from being added twice or removed when it is absent.
        if (infos.size() > 2) {
            shownInfos.addAll(infos.subList(0, 2));
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
        } else {
            shownInfos.addAll(infos);
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void bindHeader(int infoSize) {
        TextView tvName = headerView.findViewById(R.id.tv_name);
        TextView tvCid = headerView.findViewById(R.id.tv_cid);
        TextView tvLostCredit = headerView.findViewById(R.id.tv_lost_credit);

        tvName.setText(name);
        tvCid.setText(cid);
        // The record count fills the placeholder in the format string; for example, 3 records put
        // 3 into that text.
        tvLostCredit.setText(String.format(getString(R.string.lost_credit_des_format), infoSize));
    }

    private void showAllItems() {
        // Swaps the see-all link for a loading view. After 2000 ms every record is shown and the
        // footer is removed.
        footerView.findViewById(R.id.tv_see_all).setVisibility(View.GONE);
        footerView.findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
        CreditApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shownInfos.clear();
                shownInfos.addAll(allInfos);
                listView.removeFooterView(footerView);
                adapter.notifyDataSetChanged();
            }
        }, 2000);
    }
}
