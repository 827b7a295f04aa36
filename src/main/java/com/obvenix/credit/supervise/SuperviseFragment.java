/*
 * Shows a paged news list under a header whose two buttons open a report or praise page in a JS
 * web view. The first page loads in onActivityCreated. After that, the adapter's load-more footer
 * calls onLoadMore, and pull-to-refresh clears the list and resets page to 1, both after a
 * two-second delay. loadNews asks for 12 items of the current page and, on a success code, hands
 * the parsed list to showNews, which appends it and advances page only if it is non-empty.
 */
package com.obvenix.credit.supervise;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseFragment;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.beans.net.BaseResponse;
import com.obvenix.credit.beans.supervise.News;
import com.obvenix.credit.supervise.adapter.NewsAdapter;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.credit.utils.ClickEventIds;
import com.obvenix.credit.utils.CodeUtils;
import com.obvenix.credit.webview.JsWebViewActivity;
import com.obvenix.credit.webview.WebViewActivity;
import com.obvenix.credit.widget.dialog.CommonItemView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.io.IOException;
import java.util.List;

/**
 * 舆情监督 fragment
 */

public class SuperviseFragment extends BaseFragment implements RecyclerArrayAdapter.OnLoadMoreListener {

    public static String TAG = SuperviseFragment.class.getName();

    /**
     * Next page to request. Starts at 1, advances only after a non-empty page arrives, and returns
     * to 1 on refresh and with a new list.
     */
    private int page = 1;

    /**
     * Package-private so SuperviseFragment_ViewBinding can assign it when ButterKnife.bind runs in
     * onCreateView.
     */
    @BindView(R.id.recyclerView)
    EasyRecyclerView recyclerView;
    private NewsAdapter adapter;

    /**
     * Assigned only when the adapter creates the header view; both stay null until then.
     */
    CommonItemView reportButton;
    CommonItemView praiseButton;
    /**
     * Bound to the Looper of the thread that constructs the fragment; it runs onLoadMore's delayed
     * fetch.
     */
    private Handler handler = new Handler();
    /**
     * Saved in onAttach, which precedes onCreateView, so the adapter, layout manager and header
     * can all use it.
     */
    private Context context;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so adapter exists by the time showNews appends the first page.
        loadNews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_supervise, container, false);
        // Must run before onViewCreated, which uses recyclerView.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new NewsAdapter(context);
        page = 1; // a new, empty list starts from the first page
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerDecoration divider = new DividerDecoration(Color.parseColor("#f0f0f0"), 1, 0, 0);
        divider.setDrawLastItem(false);//去掉最后分隔线
        recyclerView.addItemDecoration(divider);

        // 输入header
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {


                // Inflated with no parent, so the root's layout attributes are not applied against
                // the list.
                View header = LayoutInflater.from(context).inflate(R.layout.news_header, null);
                reportButton = (CommonItemView) header.findViewById(R.id.report_btn);
                // Both header buttons share one listener that branches on the clicked view's id.
                reportButton.setOnClickListener(buttonClickListener);
                praiseButton = (CommonItemView) header.findViewById(R.id.praise_btn);
                praiseButton.setOnClickListener(buttonClickListener);

                return header;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });

        recyclerView.setAdapter(adapter);

        recyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);

        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clear before loading so the fresh first page is not appended after stale
                        // items; page must be reset because loadNews reads it when building the
                        // request.
                        adapter.clear();
                        page = 1; // 重置为第一页
                        loadNews(); // 重新从第一页开始加载
                    }
                }, 2000);
            }
        });

        // Registers this fragment as the load-more listener; reaching the view_more footer calls
        // onLoadMore.
        adapter.setMore(R.layout.view_more, this);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                News news = adapter.getAllData().get(position);
                WebViewActivity.start(getContext(), news.getUrl(), "", "");

                // Only the first newsClickIds.length positions send an analytics event; later items
                // still open their page.
                if (position < ClickEventIds.newsClickIds.length) {
                    AnalyticsUtils.onEvent(getContext(), ClickEventIds.newsClickIds[position]);   //事件监测
                }

            }
        });

        // Showing the no-more footer and tapping it both call stopMore.
        adapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                adapter.stopMore();
            }

            @Override
            public void onNoMoreClick() {
                adapter.stopMore();
            }
        });
    }

    /**
     * 显示新闻列表
     */
    private void showNews(List<News> newses) {
        // Example: page 3 returns 12 items, so page becomes 4; a null or empty result leaves it at
        // 3, so the next load-more asks for page 3 again.
        if (newses != null && newses.size() > 0) {
            // 增加page
            ++page;
        }
        adapter.addAll(newses);
    }

    /**
     * 加载舆情信息列表
     */
    private void loadNews() {
        // Uses a page size of 12; page is read here, when the request is built.
        ServiceApi.getAllNews(page, 12).execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                // A failure changes nothing: the list and page stay as they were.
                super.onFailure(e);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                BaseResponse response = JsonUtil.fromJson(data, BaseResponse.class);

                String code = response.getResCode();

                // Any other result code is ignored, leaving the list and page untouched.
                if (CodeUtils.CODE_0000.getCode().equals(code)) {
                    String content = response.getResContent();
                    List<News> newses = JsonUtil.fromJsonList(content, News.class);
                    showNews(newses);
                }
            }

        });
    }


    @Override
    public void onLoadMore() {
        // 延迟加载下一页
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNews();
            }
        }, 2000);
    }


    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both branches fill the same template and differ only in buttonType (1 for report, 2
            // for praise) and the page title; TOKEN becomes the current user's token.
            switch (v.getId()) {
                case R.id.report_btn:
                    String reportUrlTemplate = "https://app.example/app/user/appLogin?buttonType=BUTTONTYPE&token=TOKEN";
                    String reportUrl = reportUrlTemplate.replace("BUTTONTYPE", "1").replace("TOKEN", UserManager.getInstance().getToken());

                    JsWebViewActivity.start(getContext(),
                            reportUrl,
                            getString(R.string.supervise_report), "");
                    break;
                case R.id.praise_btn:
                    String praiseUrlTemplate = "https://app.example/app/user/appLogin?buttonType=BUTTONTYPE&token=TOKEN";
                    String praiseUrl = praiseUrlTemplate.replace("BUTTONTYPE", "2").replace("TOKEN", UserManager.getInstance().getToken());
                    JsWebViewActivity.start(context, praiseUrl,
                            getString(R.string.supervise_praise), "");
                    break;
            }
        }
    };


}
