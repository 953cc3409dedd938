/*
 * Shows a paged list of the current user's posts that others have commented on, and opens the
 * article detail screen when a row is tapped. The first load, pull-to-refresh and refresh events
 * all fetch page 1 and replace the rows. Scrolling to the end fetches the page after the one
 * stored in page. Each reply goes to showPosts, which replaces or appends adapter rows and records
 * the new paging state. On failure or empty data, finishLoading only closes the indicator that the
 * request started.
 */
package com.lormevio.funds;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormevio.adapter.OnIndexSelectedListener;
import com.lormevio.adapter2.ForumMinePostCommentedAdapter;
import com.lormevio.apiservice.ForumApiService;
import com.lormevio.busevents.RefreshEvent;
import com.lormevio.common.EventBus;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.ForumMinePostCommentListInfo;
import com.lormevio.data.ForumMinePostCommentedInfo;
import com.lormevio.data.RecordCount;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.loadMore.LoadMoreHandler;
import com.gjj.sbgj.R;
import com.squareup.otto.Subscribe;

public class ForumCommentMinePostFragment extends LazyPagerFragment implements OnIndexSelectedListener {

    private RefreshLayout refreshLayout;
    private ForumMinePostCommentedAdapter adapter;
    /**
     * Paging state of the last successful response. It is null until one arrives, and a load-more
     * made while it is null falls back to page 1.
     */
    private RecordCount page;

    @Override
    protected int getLayoutId() {
        return R.layout.common_refresh_listview;
    }

    @Override
    protected void initArguments() {
        // loadPosts dereferences refreshLayout, so this first load depends on initView having
        // already assigned it.
        loadPosts(false);
    }

    @Override
    public void onIndexSelected(int index) {
        // Selecting this tab posts a refresh event, which onRefreshEvent hears and reloads the list.
        EventBus.getInstance().post(new RefreshEvent(0));
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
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
        adapter = new ForumMinePostCommentedAdapter(getContext(), R.layout.list_forum_message_item);
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The null check skips rows with no item rather than opening a detail screen
                // without an article id.
                ForumMinePostCommentedInfo info = (ForumMinePostCommentedInfo) adapter.getItem(position);
                if (info != null) {
                    startActivity(ForumDetailActivity.createIntent(getContext(), info.articleId));
                }
            }
        });
    }

    private void loadPosts(final boolean loadMore) {
        // Only a full reload shows the pull-to-refresh spinner; a load-more leaves it off.
        refreshLayout.setRefreshing(!loadMore);
        int pageNo = 1;
        // Example: with page 2 stored, a load-more asks for page 3, while a refresh always asks
        // for page 1.
        if (loadMore && page != null) {
            pageNo = page.getPn() + 1;
        }
        // Asks for 15 rows per page and ties the subscription to the fragment's view-destroy
        // event. Success goes to showPosts and failure to finishLoading plus a toast.
        RetrofitManager.getInstance().create(ForumApiService.class)
                .getCommentMyArticles(String.valueOf(pageNo), String.valueOf(15), "1")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<ForumMinePostCommentListInfo>() {
                    @Override
                    public void onSuccess(ForumMinePostCommentListInfo data, String msg) {
                        showPosts(loadMore, data);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        finishLoading(loadMore);
                        showToast(message);
                    }
                });
    }

    private void showPosts(boolean loadMore, ForumMinePostCommentListInfo data) {
        // A null body or a null notifications list is handled like a failed load: the current rows
        // stay and only the loading indicator is closed.
        if (data != null && data.notifications != null) {
            adapter.updateItems(data.notifications, loadMore);
            refreshLayout.finishRefresh(data.page);
            // Stored after the layout is finished, so the next load-more continues from the page
            // number in this reply.
            this.page = data.page;
        } else {
            finishLoading(loadMore);
        }
    }

    private void finishLoading(boolean loadMore) {
        // Closes whichever indicator this request opened: the load-more state for appends, the
        // refresh spinner otherwise.
        if (loadMore) {
            refreshLayout.setLoadMoreState(-1, null);
        } else {
            refreshLayout.finishRefresh(null);
        }
    }
}
