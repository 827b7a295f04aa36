/*
 * Shows a person's judicial credit records: a header with name, ID number and record count taken
 * from the launching Intent, and a list fetched from ServiceApi.getJudInfo. Fetched items land in
 * allItems, while displayedItems is the list the adapter draws, so it holds either a one-item
 * preview or a copy of every item. The footer's see-all control switches from the preview to the
 * full list after a short delay. StateView reflects each load outcome and re-runs the load on
 * retry. onCreate relies on initData having already assigned listView, headerView and footerView.
 */
package com.obvenix.credit.credit.authentication;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.NetworkUtils;
import com.obvenix.credit.CreditApplication;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.credit.auth.judi.JudiAuthInfoItem;
import com.obvenix.credit.beans.net.BaseResponse;
import com.obvenix.credit.credit.adapter.auth.JudiAuthInfoAdapter;
import com.obvenix.credit.widget.StateView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AuthJudiInfoActivity extends BaseActivity {

  private StateView       stateLayout;
  private ListView        listView;
  private View            headerView;
  private View            footerView;
  private JudiAuthInfoAdapter adapter;

  /**
   * Full result of the last successful load; it is cleared before each refill so a retry or reload
   * never stacks duplicates.
   */
  private List<JudiAuthInfoItem> allItems = new ArrayList<>();
  /**
   * Mutated in place and never reassigned, since this is the list handed to the adapter at
   * construction and notifyDataSetChanged only redraws that list.
   */
  private List<JudiAuthInfoItem> displayedItems = new ArrayList<>();

  @Override
  protected int getLayoutRes() {
    return R.layout.activity_auth_judi_info;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTopBarTitle("司法认证详情");
    // bindHeader reads views from headerView, so the header must already be inflated by initData
    // before this call.
    bindHeader();
    adapter = new JudiAuthInfoAdapter(this, R.layout.item_list_auth_judi_info, displayedItems);
    listView.setAdapter(adapter);
    listView.addHeaderView(headerView);
    // The footer is added up front; refreshList later keeps or removes it depending on how many
    // items arrive.
    listView.addFooterView(footerView);
    // The first load shows the blocking loading dialog.
    loadData(true);
  }

  @Override
  protected void initData() {
    listView = (ListView) findViewById(R.id.lv_auth_judi_info);
    headerView = getLayoutInflater().inflate(R.layout.header_list_auth_judi_info, listView, false);
    footerView = getLayoutInflater().inflate(R.layout.footer_list_auth_judi_info, listView, false);

    // The see-all click is routed to this activity's onClick.
    footerView.findViewById(R.id.tv_see_all).setOnClickListener(this);

    stateLayout = new StateView(findViewById(R.id.activity_auth_judi_info), listView);
    // Retry reloads with the loading dialog shown, the same as the first load.
    stateLayout.setOnRetryListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadData(true);
      }
    });
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.tv_see_all: showAllItems(); break;
    }
  }

  // Shows only the first item while more exist; the footer lets the user expand the list.
  private void refreshList(List<JudiAuthInfoItem> items) {
    displayedItems.clear();
    // With 3 items, displayedItems gets only the first item and the footer stays; with 0 or 1 item
    // everything is shown and the footer is dropped, since there is nothing to expand.
    if (items.size() > 1) {
      displayedItems.addAll(items.subList(0, 1));
      // The count check stops the footer from being added a second time.
      if (listView.getFooterViewsCount() == 0) listView.addFooterView(footerView);
    } else {
      displayedItems.addAll(items);
      if (listView.getFooterViewsCount() > 0) listView.removeFooterView(footerView);
    }
    adapter.notifyDataSetChanged();
  }

  private void loadData(final boolean showLoading) {
    if (showLoading) showLoading(getString(R.string.waiting));
    ServiceApi.getJudInfo().execute(new StringCallback() {
      @Override
      public void onFailure(IOException e) {
        // On failure, StateView state 2 is used when the device reports a network connection and
        // state 3 when it does not.
        if (NetworkUtils.isNetworkAvailable(AuthJudiInfoActivity.this)) {
          stateLayout.setState(2);
        } else {
          stateLayout.setState(3);
        }
        dismissLoading();
      }

      @Override
      public void onSuccess(String s) {
        // The dialog is dismissed before parsing, so it closes even when the response code is
        // rejected below.
        dismissLoading();
        BaseResponse response = JsonUtil.fromJson(s, BaseResponse.class);
        String resCode = response.getResCode();
        String resContent = response.getResContent();
        // Only resCode "0000" updates the list and state; any other code leaves the previous items
        // and state unchanged.
        if ("0000".equals(resCode)) {
          allItems.clear();
          allItems.addAll(JsonUtil.fromJsonList(resContent, JudiAuthInfoItem.class));
          refreshList(allItems);
          // State 0 is used for a non-empty result and state 1 for an empty one.
          if (allItems.size() > 0) {
            stateLayout.setState(0);
          } else {
            stateLayout.setState(1);
          }
        }
      }
    });
  }

  private void bindHeader() {
    String name = getIntent().getStringExtra("name");
    String cid = getIntent().getStringExtra("cid");
    // A missing extra counts as 0; the count is spliced into the header sentence, so 3 yields a
    // sentence containing 3.
    int lostCreditCount = getIntent().getIntExtra("lostCreditCount", 0);
    TextView tvName = headerView.findViewById(R.id.tv_name);
    TextView tvCid = headerView.findViewById(R.id.tv_cid);
    TextView tvLostCredit = headerView.findViewById(R.id.tv_lost_credit);
    tvName.setText(name);
    tvCid.setText(cid);
    tvLostCredit.setText("共有" + lostCreditCount + "条失信记录");
  }

  // Shows a loading indicator in the footer, then expands to the full list after a delay.
  private void showAllItems() {
    // Hiding the see-all text first means it can no longer be tapped, so repeated taps cannot
    // queue more expansions.
    footerView.findViewById(R.id.tv_see_all).setVisibility(View.GONE);
    footerView.findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
    // Posted to the main Handler so the list and adapter are touched on the UI thread; allItems is
    // read when the runnable runs, so a load that finishes within the 2000 ms is what gets shown.
    CreditApplication.getMainHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        displayedItems.clear();
        displayedItems.addAll(allItems);
        listView.removeFooterView(footerView);
        adapter.notifyDataSetChanged();
      }
    }, 2000);
  }
}
