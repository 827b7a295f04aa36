/*
 * Shows a paged, pull-to-refresh list of loan entries and opens each entry's apply link in a web
 * view. The entries come from the content service on channel "0", twelve per page. onViewCreated
 * creates a fresh adapter, resets pageNumber and loads page 1; load-more and two separately
 * registered refresh listeners later call loadLoans again. Replies reach addLoans, which appends
 * and advances pageNumber, and every reply or failure ends by stopping the refresh spinner.
 */
package com.obvenix.credit.discover;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.credit.CreditApplication;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseFragment;
import com.obvenix.credit.beans.discover.loan.Loan;
import com.obvenix.credit.beans.net.BaseResponse;
import com.obvenix.credit.discover.adapter.LoanArrayAdapter;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.credit.utils.ClickEventIds;
import com.obvenix.credit.utils.CodeUtils;
import com.obvenix.credit.webview.WebViewActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.io.IOException;
import java.util.List;

/**
 * 贷款.
 */

public class LoanFragment extends BaseFragment implements RecyclerArrayAdapter.OnLoadMoreListener {
    /**
     * It starts at 1, is reset to 1 with a new list, and only advances after a non-empty page.
     */
    private int pageNumber = 1;

    private EasyRecyclerView recyclerView;
    private LoanArrayAdapter adapter;
    /**
     * Tied to the looper of the thread that creates the fragment; load-more posts its delayed
     * fetch here.
     */
    private Handler handler = new Handler();

    // 从服务器获取
    private void loadLoans(String channelId, final int pageNumberLoan, int numberPerPage) {
        ServiceApi.getContents(channelId, pageNumberLoan, numberPerPage).execute(new StringCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                BaseResponse response = JsonUtil.fromJson(s, BaseResponse.class);
                String code = response.getResCode();
                // Only a CODE_0000 result code means resContent holds the loans array; other codes
                // add nothing but still stop the spinner.
                if (CodeUtils.CODE_0000.getCode().equals(code)) {
                    List<Loan> loans = JsonUtil.fromJsonList(response.getResContent(), Loan.class);
                    addLoans(loans);
                }

                recyclerView.getSwipeToRefresh().setRefreshing(false);
            }

            @Override
            public void onFailure(IOException e) {
                // A network failure stops the spinner and leaves pageNumber unchanged, so the next
                // load-more asks for the same page again.
                recyclerView.getSwipeToRefresh().setRefreshing(false);
            }
        });
    }

    /**
     * For example, page 1 returning 12 loans moves pageNumber to 2; an empty or null list leaves
     * it there, so no page is skipped.
     */
    public void addLoans(List<Loan> loans) {
        if (loans != null && loans.size() > 0) {
            pageNumber++;
        }
        adapter.addAll(loans);
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads pageNumber when the 2000 ms delay ends, so it requests whatever page is
                // next at that moment.
                loadLoans("0", pageNumber, 12);
            }
        }, 2000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loan, container, false);
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.lv_loan);
        recyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.colorAccent,
                R.color.colorAccent, R.color.colorAccent);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new LoanArrayAdapter(getContext());
        pageNumber = 1;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        // A one-pixel light grey divider without padding, not drawn under the last item.
        DividerDecoration itemDecoration = new DividerDecoration(Color.parseColor("#f0f0f0"), 1, 0, 0);
        itemDecoration.setDrawLastItem(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        // The first load of the new, empty list asks for page 1.
        loadLoans("0", pageNumber, 12);
        // Sets the field listener directly on the inner swipe layout; it resets and reloads after
        // 1000 ms. The next line also registers a refresh listener, through the recycler view.
        recyclerView.getSwipeToRefresh().setOnRefreshListener(refreshListener);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing before the reset and reload makes page 1 replace the old rows
                        // instead of following them.
                        adapter.clear();
                        pageNumber = 1;
                        loadLoans("0", pageNumber, 12);
                    }
                }, 2000);
            }
        });
        // 加载更多的视图
        adapter.setMore(R.layout.view_more, this);
        // When the no-more footer appears or is tapped, load-more is stopped.
        adapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                adapter.stopMore();
            }

            @Override
            public void onNoMoreClick() {
                // 没有更多数据需要显示了
                adapter.stopMore();
            }
        });

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the adapter's current data, which after a refresh is the
                // reloaded list.
                Loan loan = adapter.getAllData().get(position);
                WebViewActivity.start(getContext(), loan.getApplyUrl(), loan.getTitle(), "");
                // Analytics ids exist only for the first loanClickIds.length positions. Later items
                // open their page without an event.
                if (position < ClickEventIds.loanClickIds.length) {
                    AnalyticsUtils.onEvent(getContext(), ClickEventIds.loanClickIds[position]);
                }
            }
        });
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Runs on the application's main handler 1000 ms later and resets pageNumber before
            // clearing. Both steps happen before the fetch, so their order does not change the
            // result.
            CreditApplication.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNumber = 1;
                    adapter.clear();
                    loadLoans("0", pageNumber, 12);
                }
            }, 1000);
        }
    };

}
