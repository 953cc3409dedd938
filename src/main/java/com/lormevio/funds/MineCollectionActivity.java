package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lormevio.adapter2.CollectionLoanAdapter;
import com.lormevio.apiservice.UserApiService;
import com.lormevio.data.EmptyModel;
import com.lormevio.data.LoanListItemData;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.retrofit.model.PageResultsModel;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.gjj.sbgj.R;

/**
 * 我的收藏：收藏的贷款产品，左滑可删除。
 */
public class MineCollectionActivity extends FundsBaseActivity implements CollectionLoanAdapter.DeleteListener {

    private SwipeRefreshLayout refreshLayout;
    private CollectionLoanAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_collection);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("我的收藏");
        setSupportActionBar(toolbar);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCollections();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CollectionLoanAdapter(this);
        adapter.ensureEmptyView();
        adapter.setDeleteListener(this);
        recyclerView.setAdapter(adapter);
        loadCollections();
    }

    private void loadCollections() {
        refreshLayout.setRefreshing(true);
        RetrofitManager.getInstance().create(UserApiService.class).getUserCollection()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<PageResultsModel<LoanListItemData>>() {
                    @Override
                    public void onSuccess(PageResultsModel<LoanListItemData> data, String msg) {
                        refreshLayout.setRefreshing(false);
                        adapter.setData(data.content);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        refreshLayout.setRefreshing(false);
                        showToastOrRes(msg, R.string.gjj_friendly_error_toast);
                    }
                });
    }

    @Override
    public void onDelete(View v, LoanListItemData item, int position) {
        RetrofitManager.getInstance().create(UserApiService.class).deleteCollection(item.identity)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<EmptyModel>(false) {
                    @Override
                    public void onSuccess(EmptyModel data, String msg) {
                        showToastRes(R.string.delete_success);
                        loadCollections();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        showToastOrRes(msg, R.string.delete_fail);
                    }
                });
    }
}
