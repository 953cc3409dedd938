/*
 * Shows a four-column grid of service entries fetched from the server, and pull-to-refresh reloads
 * them. loadServiceEntries runs once at creation and again on each refresh, turning the spinner on
 * before the request and off in both the success and the failure callback. The request key is
 * resolved from three candidates. The reply is bound to the activity's lifecycle until destroy and
 * delivered on the main thread, and its contents go to the adapter. Tapping an entry hands its
 * model to the link handler with a login check and records a tracking event.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.lormevio.adapter2.InstrumentEntryAdapter;
import com.lormevio.apiservice.ApiService;
import com.lormevio.apiservice.LocationKeyResolver;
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

public class ServiceCenterActivity extends FundsBaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private InstrumentEntryAdapter serviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);
        initToolbar();
        // initViews must run before loadServiceEntries, which uses refreshLayout.
        initViews();
        loadServiceEntries();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.gjj_service_entry);
        setSupportActionBar(toolbar);
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // Spinner colours come from a colour array resource.
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.gjj_loading_colors));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadServiceEntries();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Four entries per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        serviceAdapter = new InstrumentEntryAdapter();
        serviceAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel universalModel) {
                //点击了服务入口
                LinkHandler.handleModelWithLogin(activity, universalModel, getSupportFragmentManager());
                //统计点击事件
                EventTracker.onEvent(activity, StringUtil.getResString(R.string.event_home_entry, new Object[]{universalModel.statId}));
            }
        });
        recyclerView.setAdapter(serviceAdapter);
    }

    private void loadServiceEntries() {
        // Set explicitly because the load started from onCreate does not come from a pull gesture,
        // so the layout would not show the spinner on its own.
        refreshLayout.setRefreshing(true);
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        // LocationKeyResolver picks one of the three location keys for this request.
        apiService.getLocationContent(LocationKeyResolver.resolveLocationKey(
                "gjj_index_entry_more",
                "si_index_entry_more",
                "loan_index_entry_more"))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String statusDesc) {
                        refreshLayout.setRefreshing(false);
                        // The reply's contents list becomes the grid's data.
                        serviceAdapter.setData(data.contents);
                    }

                    @Override
                    public void onFailure(int statusCode, String statusDesc) {
                        // The observer's default failure handling runs first, then the spinner is
                        // stopped and statusDesc is shown as an error toast.
                        super.onFailure(statusCode, statusDesc);
                        refreshLayout.setRefreshing(false);
                        showErrorToast(statusDesc);
                    }
                });
    }
}
