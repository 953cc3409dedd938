package com.lormevio.funds;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormevio.adapter2.ReplyPostAdapter;
import com.lormevio.apiservice.ForumApiService;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.ReplyPostInfo;
import com.lormevio.data.ReplayPostListInfo;
import com.lormevio.data.RecordCount;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.loadMore.LoadMoreHandler;
import com.gjj.sbgj.R;

/**
 * Lists the posts the current user commented on, with that comment, paging 15 at a time; tapping
 * a row opens the post's detail screen.
 */
public class MineReplyPostFragment extends LazyPagerFragment {

    private RefreshLayout refreshLayout;
    private ReplyPostAdapter adapter;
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
        adapter = new ReplyPostAdapter(getContext(), R.layout.list_forum_message_item);
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                ReplyPostInfo info = adapter.getItem(position);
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
                .getMyReplayedArticles(String.valueOf(pageNo), String.valueOf(15))
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<ReplayPostListInfo>() {
                    @Override
                    public void onSuccess(ReplayPostListInfo data, String msg) {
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
