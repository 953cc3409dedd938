/*
 * Shows one tab's paged list of credit strategy items. newInstance stores the tab index in the
 * arguments, handleArguments reads it back, and initView wires a RecyclerView whose adapter asks
 * for further pages. Both pull-to-refresh and initArguments reload page 1. loadPage sends the tab
 * index, page number and page size to the credit API, then either replaces or appends the
 * adapter's data. The request is bound to the view's lifetime, and the view bindings are released
 * in onDestroyView.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.adapter2.StrategyLoanAdapter;
import com.lormevio.apiservice.CreditApiService;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.StrategyListModel;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.retrofit.model.PageResultsModel;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
import com.lormevio.ui.recyclerview.SpaceItemDecoration;
import com.lormevio.ui.recyclerview.SimpleRecyclerView;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.NetworkUtil;
import com.gjj.sbgj.R;

import java.util.List;

public class CreditListFragment extends LazyPagerFragment {

    private Unbinder unbinder;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.srv_credit_view)
    SimpleRecyclerView mCreditListView;

    /**
     * Sent with every page request to choose which list the API returns.
     */
    private int tabIndex;
    private StrategyLoanAdapter adapter;

    public static CreditListFragment newInstance(int tabIndex) {
        CreditListFragment fragment = new CreditListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TAB_INDEX", tabIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void handleArguments(Bundle savedInstanceState) {
        super.handleArguments(savedInstanceState);
        // Reads the same key that newInstance writes, from the bundle the base class passes in.
        tabIndex = savedInstanceState.getInt("TAB_INDEX");
    }

    @Override
    protected void initView(View rootView) {
        unbinder = ButterKnife.bind(this, rootView);
        mCreditListView.setLayoutManager(new LinearLayoutManager(context));
        SpaceItemDecoration itemDivider = new SpaceItemDecoration();
        // Divider lines are inset 15dp from the left edge.
        itemDivider.setPadding(CommonUtils.dpToPx(15), 0, 0, 0);
        itemDivider.useDefaultDivider();
        mCreditListView.addItemDecoration(itemDivider);
        adapter = new StrategyLoanAdapter(context);
        adapter.showLoadMore();
        mCreditListView.setAdapter(adapter);
        // With auto load-more on, the listener below passes each requested page number to
        // loadPage.
        mCreditListView.setAutoLoadMore(true);
        mCreditListView.setOnLoadMoreListener(new SimpleRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                loadPage(page);
            }
        });
        mRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.gjj_loading_colors));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh goes through initArguments, so it always reloads from page 1 and
                // replaces the list.
                initArguments();
            }
        });
    }

    @Override
    protected void initArguments() {
        loadPage(1);
    }

    private void loadPage(final int pageIndex) {
        // Page 1 replaces the list, later pages are appended
        final boolean loadMore = pageIndex != 1;
        // Only a page-1 load shows the refresh spinner; for example, page 3 sets loadMore to true,
        // the spinner stays off and the results are appended.
        mRefreshLayout.setRefreshing(!loadMore);
        // Without a network no request is made, and the spinner is cleared again.
        if (!NetworkUtil.isNetworkConnected()) {
            mRefreshLayout.setRefreshing(false);
            showToastRes(R.string.gjj_network_not_connected);
        } else {
            // Requests 15 items per page for this tab; the stream is bound to end at DESTROY_VIEW,
            // after which onDestroyView has unbound the views.
            RetrofitManager.getInstance().create(CreditApiService.class)
                    .getStrategyCreditListData(tabIndex, pageIndex, 15)
                    .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiObserver<PageResultsModel<StrategyListModel>>() {
                        @Override
                        public void onSuccess(PageResultsModel<StrategyListModel> result, String msg) {
                            mRefreshLayout.setRefreshing(false);
                            // Page metadata is passed on every success before the items; an empty
                            // or null content list leaves the adapter's current items unchanged.
                            adapter.setPageResults(result);
                            List<StrategyListModel> list = result.content;
                            if (CommonUtils.isListNotEmpty(list)) {
                                adapter.setData(list, loadMore);
                            }
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            mRefreshLayout.setRefreshing(false);
                            showErrorToast();
                            // The adapter gets code -1 with the load-more failure text in addition
                            // to the toast.
                            adapter.onLoadError(-1, getString(R.string.load_more_failure));
                        }
                    });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null if initView never ran, so the check avoids a NullPointerException.
        if (unbinder != null)
            unbinder.unbind();
    }

}
