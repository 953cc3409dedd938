/*
 * Lists system push messages page by page, with pull to refresh for the first page and automatic
 * loading of later pages as the list scrolls. initView creates the refresh layout, a
 * SimpleRecyclerView whose load-more listener passes the requested page number, and an adapter
 * with load-more and empty views. initArguments and pull to refresh both load page 1. loadMessages
 * checks connectivity, queries fifteen messages per page, and either replaces or appends the
 * results depending on whether the page is the first. Failures, including no network, stop the
 * spinner, show a toast and report a load error to the adapter.
 */
package com.lormevio.funds.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lormevio.adapter2.PushMessageAdapter;
import com.lormevio.apiservice.UserApiService;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.PushMessageData;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.retrofit.model.PageResultsModel;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
import com.lormevio.ui.recyclerview.SimpleRecyclerView;
import com.lormevio.util.NetworkUtil;
import com.gjj.sbgj.R;

public class PushMessageFragment extends LazyPagerFragment {

    private SwipeRefreshLayout refreshLayout;
    private SimpleRecyclerView recyclerView;
    private PushMessageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_refresh_loadmore_recyclerview;
    }

    @Override
    protected void initArguments() {
        loadMessages(1);
    }

    @Override
    protected boolean shouldLazyLoad() {
        return super.shouldLazyLoad();
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.gjj_loading_colors));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initArguments();
            }
        });

        recyclerView = (SimpleRecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With auto load more on, the list itself calls onLoadMore with the page to fetch, and
        // that number goes straight to loadMessages.
        recyclerView.setAutoLoadMore(true);
        recyclerView.setOnLoadMoreListener(new SimpleRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                loadMessages(page);
            }
        });
        adapter = new PushMessageAdapter(context);
        adapter.showLoadMore();
        adapter.ensureEmptyView();
        recyclerView.setAdapter(adapter);
    }

    private void loadMessages(final int page) {
        // Page 1 counts as a refresh: the spinner shows and the result replaces the list. Any
        // other page, say 3, leaves the spinner off and appends whatever that page returns.
        final boolean isRefresh = page == 1;
        refreshLayout.setRefreshing(isRefresh);
        // Without a network no request is made; the spinner is turned off again and the adapter
        // gets the same load error, code -1, as after a failed request.
        if (!NetworkUtil.isNetworkConnected()) {
            refreshLayout.setRefreshing(false);
            showToastRes(R.string.gjj_network_not_connected);
            adapter.onLoadError(-1, getString(R.string.load_more_failure));
            return;
        }

        // The page size is fixed at 15, and page numbers come either from initArguments as 1 or
        // from the load-more listener.
        RetrofitManager.getInstance().create(UserApiService.class).querySystemMessage(page, 15, "0")
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<PageResultsModel<PushMessageData>>() {
                    @Override
                    public void onSuccess(PageResultsModel<PushMessageData> data, String desc) {
                        refreshLayout.setRefreshing(false);
                        // The adapter receives the whole page model first, then the content list
                        // of that page.
                        adapter.setPageResults(data);
                        // pages after the first are appended to the existing list
                        adapter.setData(data.content, !isRefresh);
                    }

                    @Override
                    public void onFailure(int errorCode, String instructions) {
                        super.onFailure(errorCode, instructions);
                        refreshLayout.setRefreshing(false);
                        // Unlike the no-network path, which shows the network-not-connected
                        // message, a failed request shows a generic error toast rather than the
                        // instructions text.
                        showErrorToast();
                        adapter.onLoadError(-1, getString(R.string.load_more_failure));
                    }
                });
    }
}
