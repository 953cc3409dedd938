/*
 * Lists recommended card entries in a RecyclerView, loaded from the credit API group
 * "gjj_credit_fast_entry_recommend" at start and on every pull-to-refresh. The request is bound to
 * end when the activity is destroyed, and its results are delivered on the main thread. Tapping an
 * item opens LoanWebActivity with that item's title and Android link. The offline, success and
 * failure paths each end the spinner with finishRefresh(null).
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.lormevio.adapter2.AroundServiceAdapter;
import com.lormevio.apiservice.CreditApiService;
import com.lormevio.data.GroupModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.gjj.sbgj.R;

import java.util.List;

public class RecommendCardActivity extends FundsBaseActivity {
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AroundServiceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_recommend);
        initToolbar();
        initViews();
        // Runs after initViews because the callbacks use refreshLayout and adapter.
        loadRecommendCards();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.recommend_card));
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecommendCards();
            }
        });
        recyclerView = findViewById(R.id.rv_recommend_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AroundServiceAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel universalModel) {
                LoanWebActivity.launch(RecommendCardActivity.this, universalModel.title, universalModel.androidLink);
            }
        });
    }

    private void loadRecommendCards() {
        if (!checkNetworkConnected()) {
            refreshLayout.finishRefresh(null);
        } else {
            CreditApiService apiService = RetrofitManager.getInstance().create(CreditApiService.class);
            // bindUntilEvent(DESTROY) ends the subscription with the activity. ioToMain runs the
            // request off the main thread and returns the callbacks to it.
            apiService.getCreditData("gjj_credit_fast_entry_recommend").compose(bindUntilEvent(ActivityEvent.DESTROY)).compose(RxSchedulers.ioToMain()).subscribe(new ApiObserver<GroupModel>() {
                @Override
                public void onSuccess(GroupModel data, String msg) {
                    refreshLayout.finishRefresh(null);
                    List<UniversalModel> dataItems = data.contents;
                    adapter.setData(dataItems);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // super.onFailure keeps the base observer's failure handling before the
                    // spinner is stopped.
                    super.onFailure(code, msg);
                    refreshLayout.finishRefresh(null);
                }
            });
        }
    }
}
