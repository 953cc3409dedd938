/*
 * Shows the financial tools as a four-column grid loaded from the server, and reloads it on pull
 * to refresh. loadTools turns the refresh spinner on and requests the tool group, bound until
 * DESTROY with the result delivered on the main thread. On success it replaces the adapter data
 * with the group's contents; on failure it shows the error, and both paths turn the spinner off.
 * Tapping an entry hands it to LinkHandler along with the fragment manager for login, and logs an
 * event named from the entry's statId.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.lormevio.adapter2.InstrumentEntryAdapter;
import com.lormevio.apiservice.ApiService;
import com.lormevio.common.EventTracker;
import com.lormevio.data.GroupModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.util.LinkHandler;
import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;

public class InstrumentActivity extends FundsBaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private InstrumentEntryAdapter instrumentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instrument);
        initToolbar();
        initRecycler();
        loadTools();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.gjj_financial_instruments);
        setSupportActionBar(toolbar);
    }

    private void initRecycler() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // The spinner colors come from an integer array resource.
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.gjj_loading_colors));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTools();
            }
        });

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.financial_instruments);
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so data updates skip relayout of the list itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        instrumentAdapter = new InstrumentEntryAdapter();
        instrumentAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel item) {
                LinkHandler.handleModelWithLogin(activity, item, getSupportFragmentManager());
                EventTracker.onEvent(InstrumentActivity.this,StringUtil.getResString(R.string.event_home_entry,new Object[]{item.statId}));
            }
        });
        mRecyclerView.setAdapter(instrumentAdapter);
    }

    private void loadTools() {
        // Setting this here means both the first load and a pull-down show the spinner until a
        // callback clears it.
        refreshLayout.setRefreshing(true);
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getToolsData()
                .compose(InstrumentActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String message) {
                        refreshLayout.setRefreshing(false);
                        // Every success replaces the grid with data.contents, so a refresh does
                        // not append to it.
                        instrumentAdapter.setData(data.contents);
                    }

                    @Override
                    public void onFailure(int status, String error) {
                        // The base observer's failure handling runs first; then the spinner stops
                        // and the error text is shown.
                        super.onFailure(status, error);
                        refreshLayout.setRefreshing(false);
                        showToast(error);
                    }
                });
    }

}
