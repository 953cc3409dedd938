/*
 * Shows a pull-to-refresh list of loan products for one loan type taken from the fragment
 * arguments. handleArguments stores the type, and initView builds the refresh layout and the list
 * with its adapter, click handler and spacing. initArguments, which a pull to refresh also calls,
 * runs loadProducts. loadProducts turns the spinner on and requests the home loan group for an
 * entry key picked from the type. On success it replaces the adapter data with the returned
 * contents; on failure it shows the error text as a toast.
 */
package com.lormevio.funds.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lormevio.adapter2.LoanItemAdapter;
import com.lormevio.apiservice.HomeApiService;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.GroupModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.SpaceItemDecoration;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.LinkHandler;
import com.gjj.sbgj.R;

public class LoanProductListFragment extends LazyPagerFragment {

    private SwipeRefreshLayout refreshLayout;
    private LoanItemAdapter adapter;
    /**
     * Only the value 1 selects the large-amount entry; any other value, including the default 0,
     * selects the small-amount one.
     */
    private int loanType;

    @Override
    protected void handleArguments(Bundle bundle) {
        super.handleArguments(bundle);
        // A missing LOAN_TYPE key yields 0, so the fragment then loads the small-amount list.
        loanType = bundle.getInt("LOAN_TYPE", 0);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.gjj_loading_colors));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh reruns the same full load as the first display, replacing the
                // whole list rather than adding to it.
                initArguments();
            }
        });

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LoanItemAdapter(context);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel model) {
                LinkHandler.handleModelWithLogin(context, model, getFragmentManager());
            }
        });

        recyclerView.setAdapter(adapter);

        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(1, ContextCompat.getColor(context, R.color.gjj_def_bg_4));
        itemDecoration.setDividerSize(CommonUtils.dpToPx(10.0F));
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected void initArguments() {
        loadProducts(loanType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_loan_product_list;
    }

    /**
     * Uses refreshLayout and adapter, so it may only run after initView has set them. For example,
     * loanType 1 sends "loan_index_entry_large_amount", while loanType 0 or 2 sends
     * "loan_index_entry_small_amount"; both carry LoanPageUtil.getLoanPageFlag() as the first
     * argument.
     */
    private void loadProducts(int loanType) {
        refreshLayout.setRefreshing(true);
        // bindUntilEvent ties the subscription to the fragment's DESTROY_VIEW event, after which
        // refreshLayout and adapter belong to a discarded view.
        RetrofitManager.getInstance().create(HomeApiService.class).getHomeLoan(LoanPageUtil.getLoanPageFlag(), loanType == 1 ? "loan_index_entry_large_amount" : "loan_index_entry_small_amount")
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String desc) {
                        // Both outcomes turn the spinner off, since loadProducts turned it on
                        // before every request.
                        refreshLayout.setRefreshing(false);
                        adapter.setData(data.contents);
                    }

                    @Override
                    public void onFailure(int errorCode, String instructions) {
                        // super.onFailure runs first; then the spinner stops and the instructions
                        // text from the failure is shown as the toast.
                        super.onFailure(errorCode, instructions);
                        refreshLayout.setRefreshing(false);
                        showToast(instructions);
                    }
                });
    }

}
