/*
 * Shows a paged, pull-to-refresh list of credit card entries and opens each entry's apply link in
 * a web view. The entries come from the content service on channel "1", twelve per page.
 * onViewCreated builds a new adapter, resets pageNumber and loads the first page, and load-more
 * and refresh each post a delayed loadCreditCards call. Each successful response goes through
 * addCards, which appends the items and moves pageNumber forward, so pageNumber and the adapter
 * contents must change together.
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
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseFragment;
import com.obvenix.credit.beans.discover.credit_card.CreditCard;
import com.obvenix.credit.beans.net.BaseResponse;
import com.obvenix.credit.discover.adapter.CreditCardArrayAdapter;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.credit.utils.ClickEventIds;
import com.obvenix.credit.utils.CodeUtils;
import com.obvenix.credit.webview.WebViewActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.util.List;

/**
 * 信用卡.
 */

public class CreditCardFragment extends BaseFragment implements RecyclerArrayAdapter.OnLoadMoreListener {
    /**
     * The next page to request for this instance's list. It starts at 1, is reset to 1 on refresh
     * and with a new list, and only advances after a non-empty page.
     */
    private int pageNumber = 1;

    private EasyRecyclerView recyclerView;
    private CreditCardArrayAdapter adapter;
    /**
     * Bound to the looper of the thread that creates the fragment; onLoadMore posts its delayed
     * fetch here.
     */
    private Handler handler = new Handler();

    // 从服务器获取
    private void loadCreditCards(String channelId, int pageNumber, int numberPerPage) {
        ServiceApi.getContents(channelId, pageNumber, numberPerPage).execute(new StringCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The response is an envelope: only a CODE_0000 result code means resContent holds
                // the JSON array of cards, and any other code adds nothing.
                BaseResponse response = JsonUtil.fromJson(s, BaseResponse.class);
                String code = response.getResCode();
                if (CodeUtils.CODE_0000.getCode().equals(code)) {
                    List<CreditCard> creditCards = JsonUtil.fromJsonList(response.getResContent(), CreditCard.class);
                    addCards(creditCards);
                }
                // Stops the refresh spinner after any successful reply, whatever its result code.
                recyclerView.getSwipeToRefresh().setRefreshing(false);
            }
        });
    }

    /**
     * Appends a page and advances pageNumber only when the page had items. After page 1 returns 12
     * cards the next request asks for page 2, while an empty reply leaves it at 2, so the next
     * load-more repeats that page.
     */
    public void addCards(List<CreditCard> cards) {
        if (cards != null && cards.size() > 0) {
            pageNumber++;
        }
        adapter.addAll(cards);
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCreditCards(1 + "", pageNumber, 12);
            }
        }, 2000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credit_card, container, false);
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.lv_credit_card);
        recyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.colorAccent,
                R.color.colorAccent, R.color.colorAccent);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new CreditCardArrayAdapter(getContext());
        pageNumber = 1;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // A one-pixel light grey divider with no padding, not drawn under the last item.
        DividerDecoration itemDecoration = new DividerDecoration(Color.parseColor("#f0f0f0"), 1, 0, 0);
        itemDecoration.setDrawLastItem(false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        // The new, empty list starts from page 1.
        loadCreditCards(1 + "", pageNumber, 12);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing before the counter reset and refetch makes page 1 replace the
                        // list instead of being appended after the old items.
                        adapter.clear();
                        pageNumber = 1;
                        loadCreditCards(1 + "", pageNumber, 12);
                    }
                }, 2000);
            }
        });
        // 加载更多的视图
        adapter.setMore(R.layout.view_more, this);
        // Once the no-more footer shows or is tapped, further load-more callbacks are stopped.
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
                // position indexes the adapter's current data, so after a refresh it refers to the
                // reloaded list.
                CreditCard creditCard = adapter.getAllData().get(position);
                WebViewActivity.start(getContext(), creditCard.getApplyUrl(), creditCard.getTitle(), "");
                // Analytics ids exist only for the first creditCardClickIds.length positions. A later item
                // still opens its page but sends no event.
                if (position < ClickEventIds.creditCardClickIds.length) {
                    AnalyticsUtils.onEvent(getContext(), ClickEventIds.creditCardClickIds[position]);
                }
            }
        });
    }

}
