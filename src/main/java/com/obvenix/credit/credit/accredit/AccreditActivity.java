/*
 * Shows the user's credit-data authorisations as a list and keeps that list current. loadCompanies
 * fetches from ServiceApi.toAuthorize, refills the shared companies list in place and notifies the
 * adapter built over that same list, while StateView switches between the list and its other
 * states. A reload happens at start, on the retry button, on an enabled BoolValue event and on any
 * Marker event, such as the one AddAccreditActivity posts after a successful add. The add button
 * opens AddAccreditActivity.
 */
package com.obvenix.credit.credit.accredit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.net.request.RequestManager;
import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.NetworkUtils;
import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.credit.accredit.AccreditCompany;
import com.obvenix.credit.beans.credit.accredit.AccreditInfo;
import com.obvenix.credit.credit.adapter.accredit.AccreditAdapter;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.markers.Marker;
import com.obvenix.credit.values.BoolValue;
import com.obvenix.credit.widget.StateView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 信用数据授权管理
 */
public class AccreditActivity extends BaseActivity {

    private AccreditAdapter adapter;
    private ListView companyListView;
    /**
     * Backs the adapter directly, so it is cleared and refilled but never reassigned; a new list
     * object would not be seen by the adapter.
     */
    private List<AccreditCompany> companies = new ArrayList<>();

    private HttpRequest request;
    private StateView stateView;

    private void loadCompanies() {
        // Cancels a previous load that has not yet executed, so only the newest request delivers
        // results.
        if (request != null && !request.isExecuted()) request.cancel();
        showLoading(getString(R.string.waiting));
        request = ServiceApi.toAuthorize();
        request.execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                // The failure state depends on connectivity: state 2 when a network is available,
                // state 3 when it is not.
                if (NetworkUtils.isNetworkAvailable(AccreditActivity.this)) {
                    stateView.setState(2);
                } else {
                    stateView.setState(3);
                }
                dismissLoading();
            }

            @Override
            public void onSuccess(String content) {
                dismissLoading();
                // Only a response of type 1 touches the list; any other type leaves the old rows
                // and state view as they were.
                BaseResponse response = JsonUtil.fromJson(content, BaseResponse.class);
                if (response.getType() == 1) {
                    AccreditInfo info = JsonUtil.fromJson(response.getResContent(), AccreditInfo.class);
                    companies.clear();
                    // Entries from getValidAuthList are sorted with ComparatorAsc and placed
                    // first, then entries from getVainAuthList sorted with ComparatorDesc follow;
                    // for example, 2 valid and 3 vain entries give 5 rows with the 2 valid ones on
                    // top.
                    Collections.sort(info.getValidAuthList(), AccreditCompany.ComparatorAsc);
                    companies.addAll(info.getValidAuthList());
                    Collections.sort(info.getVainAuthList(), AccreditCompany.ComparatorDesc);
                    companies.addAll(info.getVainAuthList());
                    adapter.notifyDataSetChanged();
                    // State 0 when at least one row exists, state 1 for an empty result.
                    if (companies.size() > 0) {
                        stateView.setState(0);
                    } else {
                        stateView.setState(1);
                    }
                }
            }
        }
        );
        // Registers the request with the shared RequestManager under this activity's requestTag.
        RequestManager.getInstance().addRequest(requestTag, request);
    }

    /**
     * Runs on the main thread; it reloads only when the event reports enabled and ignores a
     * disabled value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStateChanged(BoolValue event) {
        if (event.isEnabled()) {
            loadCompanies();
        }
    }

    /**
     * AddAccreditActivity posts a Marker after a successful add, so the list is refreshed by the
     * time the user comes back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddAccreditSuccessEvent(Marker event) {
        loadCompanies();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_accredit;
    }

    @Override
    protected void initData() {
        findViewById(R.id.cv_add_accredit_company).setOnClickListener(this);
        companyListView = (ListView) findViewById(R.id.lv_accredit_company);
        companyListView.addFooterView(new View(this));
        stateView = new StateView(findViewById(R.id.id_container_view), companyListView);
        stateView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCompanies();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cv_add_accredit_company:
                startActivity(new Intent(this, AddAccreditActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lines below rely on initData having already set companyListView and stateView.
        super.onCreate(savedInstanceState);
        setTopBarTitle("信用授权");
        loadCompanies();
        adapter = new AccreditAdapter(this, R.layout.item_list_accredit_company, companies);
        companyListView.setAdapter(adapter);
        // Paired with the unregister in onDestroy, so events stop reaching the activity once it is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
