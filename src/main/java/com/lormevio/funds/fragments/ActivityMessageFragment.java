/*
 * Shows a paged list of activity push messages with pull-to-refresh and automatic load-more. The
 * first load and every refresh go through loadMessages(1), while the list's load-more listener
 * passes later page numbers. The page number decides whether the adapter replaces or appends the
 * rows. Each request is tied to the view's lifetime and delivers its result on the main thread.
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
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
import com.lormevio.retrofit.model.PageResultsModel;
import com.lormevio.ui.recyclerview.SimpleRecyclerView;
import com.lormevio.util.NetworkUtil;
import com.gjj.sbgj.R;

/**
 * 功能：活动消息列表
 */
public class ActivityMessageFragment extends LazyPagerFragment {
    private SimpleRecyclerView recyclerView;//列表
    private SwipeRefreshLayout refreshLayout; //下拉刷新控件
    private PushMessageAdapter messageAdapter; //列表适配器


    @Override
    protected int getLayoutId() {
        return R.layout.common_refresh_loadmore_recyclerview;
    }

    @Override
    protected void initArguments() {
        // Always starts from page 1, so a first load and a pull-to-refresh both replace the whole
        // list.
        loadMessages(1);
    }

    @Override
    protected boolean shouldLazyLoad() {
        return super.shouldLazyLoad();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.gjj_loading_colors));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reuses the first-load path instead of loading the next page.
                initArguments();
            }
        });

        recyclerView = (SimpleRecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAutoLoadMore(true);
        recyclerView.setOnLoadMoreListener(new SimpleRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                loadMessages(page);
            }
        });

        messageAdapter = new PushMessageAdapter(context);
        //空view
        messageAdapter.ensureEmptyView();
        messageAdapter.showLoadMore();
        recyclerView.setAdapter(messageAdapter);
    }

    private void loadMessages(final int page) {
        // 非第一页即为加载更多
        final boolean loadMore = page != 1;
        // The top spinner shows only for a first-page load, since load-more has its own footer.
        refreshLayout.setRefreshing(!loadMore);
        if (!NetworkUtil.isNetworkConnected()) {
            // When offline, no request is made and the adapter keeps its current rows.
            refreshLayout.setRefreshing(false);
            showToastRes(R.string.gjj_network_not_connected);
        } else {
            // Asks for 15 items per page; bindUntilEvent drops the callbacks once the view is
            // destroyed, so they never touch released views.
            RetrofitManager.getInstance().create(UserApiService.class)
                    .querySystemMessage(page, 15, "1")
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiObserver<PageResultsModel<PushMessageData>>() {
                        @Override
                        public void onSuccess(PageResultsModel<PushMessageData> result, String msg) {
                            refreshLayout.setRefreshing(false);
                            // Page info is set before the rows; loadMore false replaces the rows,
                            // true appends them.
                            messageAdapter.setPageResults(result);//成功解析后设置数据
                            messageAdapter.setData(result.content, loadMore);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                            refreshLayout.setRefreshing(false);
                            showErrorToast();
                            // Tells the adapter that loading failed, passing the load-more failure
                            // text.
                            messageAdapter.onLoadError(-1, getString(R.string.load_more_failure));
                        }
                    });
        }
    }
}
