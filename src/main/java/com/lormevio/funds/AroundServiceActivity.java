/*
 * Shows a swipe-to-refresh list of nearby service entries fetched from the server. onCreate sets
 * up the toolbar and views and then runs the first load; every swipe refresh calls the same loader
 * again. When offline the loader makes no request. Otherwise it asks ServiceApiService for a
 * GroupModel on an IO thread, handles the reply on the main thread, and replaces the adapter's
 * data only when the returned contents are non-empty. Each path of the loader ends the refresh
 * spinner, and a tapped item's UniversalModel is passed to LinkHandler.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.lormevio.adapter.AroundServiceAdapter;
import com.lormevio.apiservice.LocationKeyResolver;
import com.lormevio.apiservice.ServiceApiService;
import com.lormevio.data.GroupModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.LinkHandler;
import com.gjj.sbgj.R;

import java.util.List;

public class AroundServiceActivity extends FundsBaseActivity {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private AroundServiceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_around);
        initToolbar();
        initViews();
        // Must come after initViews, because the loader dereferences refreshLayout and adapter and
        // would hit null fields if run first.
        loadAroundServices();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.circum_service);
        setSupportActionBar(toolbar);

    }

    private void initViews() {

        recyclerView = (RecyclerView) findViewById(R.id.lv_service_around);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        adapter = new AroundServiceAdapter();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel model) {
                LinkHandler.handleModel(AroundServiceActivity.this, model);
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAroundServices();
            }
        });
    }

    /**
     * Used both for the first load and for each swipe refresh, so a failed or empty reply leaves
     * the list that is already shown in place.
     */
    private void loadAroundServices() {

        if (!checkNetworkConnected()) {
            // checkNetworkConnected comes from the base activity; finishing here still collapses a
            // spinner the user pulled down, even though no request is made.
            refreshLayout.finishRefresh(null);
        } else {
            // The first argument is "1" when LoanPageUtil reports the loan page as shown and "0"
            // otherwise. The second is whichever of the three keys LocationKeyResolver selects.
            // Binding to DESTROY drops the subscription when the activity is destroyed, so the
            // callbacks never touch views of a destroyed activity.
            RetrofitManager.getInstance().create(ServiceApiService.class)
                    .getAllAroundService(
                            LoanPageUtil.isLoanPageShown() ? "1" : "0",
                            LocationKeyResolver.resolveLocationKey(
                                    "gjj_service_around_more",
                                    "si_service_around_more",
                                    "loan_service_around_more"))
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiObserver<GroupModel>() {
                        @Override
                        public void onSuccess(GroupModel groupModel, String code) {
                            refreshLayout.finishRefresh(null);
                            List<UniversalModel> contents = groupModel.contents;
                            // A missing or empty contents list leaves the adapter untouched rather
                            // than blanking the list.
                            if (CommonUtils.isListNotEmpty(contents)) {
                                adapter.setData(contents);
                            }
                        }

                        @Override
                        public void onFailure(int httpCode, String message) {
                            showToast(message);
                            refreshLayout.finishRefresh(null);
                        }
                    });
        }
    }

}
