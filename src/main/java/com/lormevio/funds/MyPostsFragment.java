package com.lormevio.funds;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormevio.adapter2.ForumMinePostAdapter;
import com.lormevio.apiservice.ForumApiService;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.ForumMinePostInfo;
import com.lormevio.data.ForumMinePostListInfo;
import com.lormevio.data.RecordCount;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.loadMore.LoadMoreHandler;
import com.gjj.sbgj.R;

/**
 * Lists the posts the current user published, paging 15 at a time; tapping a row opens the post's
 * detail screen.
 */
public class MyPostsFragment extends LazyPagerFragment {

    private RefreshLayout refreshLayout;
    private ForumMinePostAdapter adapter;
    private RecordCount page;

    @Override
    protected int getLayoutId() {
        return R.layout.common_refresh_listview;
    }

    @Override
    protected void initArguments() {
        loadPosts(false);
    }

    @Override
    protected void initView(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPosts(false);
            }
        });
        refreshLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(RecordCount pageInfo) {
                loadPosts(true);
            }
        });
        adapter = new ForumMinePostAdapter(getContext(), R.layout.list_forum_message_item);
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                ForumMinePostInfo info = adapter.getItem(position);
                if (info != null) {
                    startActivity(ForumDetailActivity.createIntent(getContext(), info.articleId));
                }
            }
        });
    }

    private void loadPosts(final boolean loadMore) {
        refreshLayout.setRefreshing(!loadMore);
        int pageNo = 1;
        if (loadMore && page != null) {
            pageNo = page.getPn() + 1;
        }
        RetrofitManager.getInstance().create(ForumApiService.class)
                .getMyArticles(String.valueOf(pageNo), String.valueOf(15))
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<ForumMinePostListInfo>() {
                    @Override
                    public void onSuccess(ForumMinePostListInfo data, String msg) {
                        if (data != null && data.articles != null) {
                            adapter.updateItems(data.articles, loadMore);
                            refreshLayout.finishRefresh(data.page);
                            page = data.page;
                        } else {
                            finishLoading(loadMore);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        finishLoading(loadMore);
                        showToast(message);
                    }
                });
    }

    private void finishLoading(boolean loadMore) {
        if (loadMore) {
            refreshLayout.setLoadMoreState(-1, null);
        } else {
            refreshLayout.finishRefresh(null);
        }
    }
}
