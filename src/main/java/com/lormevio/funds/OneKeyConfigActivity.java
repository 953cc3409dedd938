/*
 * Shows a list of loan entries fetched for the amount, time index and sort label sent by
 * OneKeyActivity. onCreate reads the extras into fields, builds the refresh layout and list, then
 * calls loadData; a pull to refresh also calls loadData. Each request sends the stored values plus
 * a sort key from buildOrderParam. If the hot list has entries they fill the adapter; otherwise an
 * empty-data image replaces the list.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lormevio.adapter2.HomeLoanAdapter2;
import com.lormevio.apiservice.LoanApiService;
import com.lormevio.data.HomeGroupModel;
import com.lormevio.data.HomeLoanModel;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.util.AppHelper;
import com.lormevio.util.CommonUtils;
import com.gjj.sbgj.R;

import java.util.List;

public class OneKeyConfigActivity extends FundsBaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Filled from the intent; limit and timeType fall back to 1 when their extra is missing.
     */
    private float limit;
    private int timeType;
    private String attention = "最热门";
    private HomeLoanAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onekey_config);
        initToolbar();
        // Extras must be read before loadData, which sends limit, timeType and the order built
        // from attention.
        readIntentExtras(getIntent());
        // Views must exist before loadData, which uses refreshLayout at once and the adapter in
        // its callback.
        initViews();
        loadData();
    }

    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            limit = intent.getFloatExtra("LIMIT_KEY", 1);
            timeType = intent.getIntExtra("TIME_KEY", 1);
            // Overwrites the field default only when a value was passed.
            String attentionExtra = intent.getStringExtra("ATTENTION_KEY");
            if (attentionExtra != null) {
                attention = attentionExtra;
            }
        }
    }

    private void initToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("一键选贷");
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.gjj_loading_colors));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new HomeLoanAdapter2(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        // Shows the spinner at the start of each load; both callbacks turn it off.
        refreshLayout.setRefreshing(true);
        // The subscription is tied to the activity's destroy event, so its callbacks stop once the
        // activity is destroyed.
        RetrofitManager.getInstance().create(LoanApiService.class)
                .getHomeConfigLoan(AppHelper.getSourceIdOrDefault("10001"), AppHelper.getUserCity(),
                        limit, timeType, buildOrderParam())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<HomeGroupModel>() {
                    @Override
                    public void onSuccess(HomeGroupModel data, String ts) {
                        refreshLayout.setRefreshing(false);
                        List<HomeLoanModel> hotList = data.hotList;
                        // When the hot list fails the isListNotEmpty check, the whole refresh
                        // layout is hidden, which also removes pull to refresh. The empty-data
                        // image and a toast show instead.
                        if (CommonUtils.isListNotEmpty(hotList)) {
                            adapter.setData(hotList);
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            findViewById(R.id.iv_emptydata).setVisibility(View.VISIBLE);
                            showToastRes(R.string.no_data);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        refreshLayout.setRefreshing(false);
                        // errMsg is shown as received, and the current list content stays
                        // unchanged.
                        showToast(errMsg);
                    }
                });
    }

    /**
     * 根据用户选择添加排序条件
     *
     * @return order
     */
    private String buildOrderParam() {
        // attention is never null here, as a string switch requires, because readIntentExtras only
        // replaces it with a non-null value. Any text other than the four labels falls back to the
        // hot order.
        String order;
        switch (attention) {
            case "最热门":
                order = "ihotorder";
                break;
            case "额度高":
                order = "iquotaorder";
                break;
            case "利率低":
                order = "irateorder";
                break;
            case "放款快":
                order = "ispeedorder";
                break;
            default:
                order = "ihotorder";
        }
        return order;
    }

    /**
     * These keys must match readIntentExtras; timeType is the 1-based time index from
     * OneKeyActivity.
     */
    public static Intent buildIntent(Context context, float limit, int timeType, String attention) {
        Intent intent = new Intent(context, OneKeyConfigActivity.class);
        intent.putExtra("LIMIT_KEY", limit);
        intent.putExtra("TIME_KEY", timeType);
        intent.putExtra("ATTENTION_KEY", attention);
        return intent;
    }

}
