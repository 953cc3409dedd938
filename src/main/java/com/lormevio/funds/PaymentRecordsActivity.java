/*
 * Lists the user's payment records in pages of 15 with pull-to-refresh and load-more, and lets the
 * user open a record for details. The first load starts from autoRefresh in initViews. A refresh
 * requests page 1, and load-more requests the page after the one stored in recordCount. When there
 * is nothing to show, an empty view inflated from a stub replaces the list, together with a button
 * into PaymentStep1Activity. A detail screen returning RESULT_OK removes the opened record, and a
 * PaymentChangedEvent reloads the list.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapter2.PaymentRecordAdapter;
import com.lormevio.apiservice.ApiService;
import com.lormevio.busevents.PaymentChangedEvent;
import com.lormevio.data.PaymentOrderModel;
import com.lormevio.data.PaymentRecordData;
import com.lormevio.data.RecordCount;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.loadMore.LoadMoreHandler;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.StringUtil;
import com.squareup.otto.Subscribe;
import com.gjj.sbgj.R;

public class PaymentRecordsActivity extends FundsBaseActivity {

    private PaymentRecordAdapter orderAdapter;

    private RefreshLayout refreshLayout;

    private ViewStub emptyViewStub;
    private View emptyView;
    private TextView paymentBottomTv;

    /**
     * Paging info from the last non-empty response; its pn is the page last loaded.
     */
    private RecordCount recordCount;
    /**
     * The record opened last, kept until the detail screen returns so that it can be removed.
     */
    private PaymentRecordData selectedRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_records);
        initToolbar();
        initViews();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.gjj_user_center_mypayment);
        setSupportActionBar(toolbar);
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords(false);
            }
        });
        refreshLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(RecordCount recordCount) {
                loadRecords(true);
            }
        });
        // Starts the first load; nothing else in onCreate requests records.
        refreshLayout.autoRefresh();

        final ListView mHistoryList = findViewById(R.id.lv_payment_orders);
        orderAdapter = new PaymentRecordAdapter(this, R.layout.list_payment_orders_item);
        mHistoryList.setAdapter(orderAdapter);
        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The header Space takes position 0, so list positions are shifted by the header
                // count: tapping the first record gives pos 1 and item 0.
                selectedRecord = orderAdapter.getItem(pos - mHistoryList.getHeaderViewsCount());
                if (selectedRecord != null && StringUtil.isNotBlank(selectedRecord.RECORDID)) {
                    Intent intent = PaymentDetailActivity.newIntent(PaymentRecordsActivity.this, selectedRecord.RECORDID);
                    // Request code 1 is matched in onActivityResult to remove this record.
                    startActivityForResult(intent, 1);
                }
            }
        });
        Space headerSpace = new Space(this);
        headerSpace.setMinimumHeight(CommonUtils.dpToPx(20.0F));
        mHistoryList.addHeaderView(headerSpace);

        paymentBottomTv = findViewById(R.id.tv_payment_bottom);
        paymentBottomTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivityOptionalFinish(PaymentStep1Activity.class, true);
            }
        });

        emptyViewStub = findViewById(R.id.empty_data_view);
    }

    private void loadRecords(final boolean isLoadingMore) {
        // A refresh, or a load-more before any page is known, asks for page 1; otherwise it asks
        // for the next page, e.g. stored pn 3 gives page 4. The page size is 15.
        int pn = 1;
        if (isLoadingMore && recordCount != null) {
            pn = recordCount.pn + 1;
        }
        RetrofitManager.getInstance().create(ApiService.class)
                .getPaymentOrders(pn, 15)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<PaymentOrderModel>() {
                    @Override
                    public void onSuccess(PaymentOrderModel data, String message) {
                        // Ends the refresh state first; with non-empty data it is called again
                        // with the new paging info.
                        refreshLayout.finishRefresh(null);
                        if (CommonUtils.isListNotEmpty(data.data)) {
                            showEmptyView(false);
                            // isLoadingMore is passed so updateItems can tell a following page
                            // from a fresh first page.
                            orderAdapter.updateItems(data.data, isLoadingMore);
                            recordCount = data.page;
                            refreshLayout.finishRefresh(recordCount);
                        } else if (!isLoadingMore || orderAdapter.isEmpty()) {
                            showEmptyView(true);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // With no items, a failure shows the empty view; otherwise the list is
                        // kept and only the loading state is reset.
                        if (orderAdapter.isEmpty()) {
                            showEmptyView(true);
                        } else {
                            setLoadingState(isLoadingMore);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // selectedRecord still points at the record opened from the list, so the
                    // detail screen's RESULT_OK removes it here and reports a deletion.
                    orderAdapter.removeItem(selectedRecord);
                    showToastRes(R.string.delete_success);
                    if (orderAdapter.isEmpty()) {
                        showEmptyView(true);
                    }
                    break;
            }
        }
    }

    private void setLoadingState(boolean isLoadingMore) {
        if (isLoadingMore) {
            refreshLayout.setLoadMoreState(-1, null);
        } else {
            refreshLayout.finishRefresh(null);
        }
    }

    private void showEmptyView(boolean showEmpty) {
        if (showEmpty) {
            // INVISIBLE keeps the list's space in the layout while it is hidden.
            refreshLayout.setVisibility(View.INVISIBLE);
            // A ViewStub can be inflated only once, so the inflated view is kept and reused.
            if (emptyView == null) {
                emptyView = emptyViewStub.inflate();
            }
            emptyView.setVisibility(View.VISIBLE);

            //空视图时显示引导缴存按钮
            paymentBottomTv.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.INVISIBLE);
            }

            paymentBottomTv.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onPaymentRecordsRefreshEvent(PaymentChangedEvent event) {
        // Any payment change reloads from page 1 through the same refresh path.
        refreshLayout.autoRefresh();
    }
}
