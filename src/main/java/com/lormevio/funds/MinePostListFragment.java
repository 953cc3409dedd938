package com.lormevio.funds;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormevio.adapter2.BaseListAdapter;
import com.lormevio.apiservice.ForumApiService;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.RecordCount;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.loadMore.LoadMoreHandler;
import com.lormevio.retrofit.model.HttpResults;
import com.gjj.sbgj.R;

import java.util.List;

import io.reactivex.Observable;

/**
 * A list of the current user's own forum items (T), loaded a page (P) of 15 at a time; tapping a
 * row opens the post's detail screen.
 */
abstract class MinePostListFragment<T, P> extends LazyPagerFragment {

    private RefreshLayout refreshLayout;
    private BaseListAdapter<T> adapter;
    private RecordCount page;

    protected abstract BaseListAdapter<T> createAdapter();

    protected abstract Observable<HttpResults<P>> load(ForumApiService service, String pageNo, String pageSize);

    protected abstract List<T> itemsOf(P data);

    protected abstract RecordCount pageOf(P data);

    protected abstract String articleIdOf(T item);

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
        adapter = createAdapter();
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                T item = adapter.getItem(position);
                if (item != null) {
                    startActivity(ForumDetailActivity.createIntent(getContext(), articleIdOf(item)));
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
        load(RetrofitManager.getInstance().create(ForumApiService.class), String.valueOf(pageNo), String.valueOf(15))
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<P>() {
                    @Override
                    public void onSuccess(P data, String msg) {
                        if (data != null && itemsOf(data) != null) {
                            adapter.updateItems(itemsOf(data), loadMore);
                            refreshLayout.finishRefresh(pageOf(data));
                            page = pageOf(data);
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
