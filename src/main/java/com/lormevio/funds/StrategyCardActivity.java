/*
 * Shows a card-strategy page with two lists, a two-column grid of themes and a vertical list of
 * strategies, both filled from one CreditApiService.getStrategyCreditData call. onCreate binds
 * views with ButterKnife, sets up the lists and pull-to-refresh, and loads once. A refresh repeats
 * the load when the network is connected. Tapping an item opens its URL in LoanWebActivity, and
 * four shortcut labels open StrategyCardDetailActivity on a chosen tab.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.adapter2.RecommendThemeAdapter;
import com.lormevio.adapter2.SayPraiseAdapter;
import com.lormevio.apiservice.CreditApiService;
import com.lormevio.data.StrategyCreditModel;
import com.lormevio.data.StrategyListModel;
import com.lormevio.data.ThemeListModel;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.SpaceItemDecoration;
import com.lormevio.util.CommonUtils;
import com.gjj.sbgj.R;

import java.util.List;

public class StrategyCardActivity extends FundsBaseActivity {
    private Unbinder unbinder;

    @BindView(R.id.refresh_layout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.rv_recommend_list)
    RecyclerView mRecommendListRv;
    @BindView(R.id.rv_say_praise)
    RecyclerView mSayPraiseRv;

    private RecommendThemeAdapter themeAdapter;
    private SayPraiseAdapter strategyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_strategy);
        unbinder = ButterKnife.bind(this);

        initToolbar();
        initRecyclerViews();
        loadStrategyData();
    }

    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.strategy_card));
        findViewById(R.id.view_line).setVisibility(View.GONE);
    }

    private void initRecyclerViews() {
        mRecommendListRv.setLayoutManager(new GridLayoutManager(this, 2));
        mRecommendListRv.setNestedScrollingEnabled(false);
        themeAdapter = new RecommendThemeAdapter();
        mRecommendListRv.setAdapter(themeAdapter);

        mSayPraiseRv.setLayoutManager(new LinearLayoutManager(this));
        mSayPraiseRv.setNestedScrollingEnabled(false);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration();
        itemDecoration.useDefaultDivider();
        // The divider gets 15 dp of left padding.
        itemDecoration.setPadding(CommonUtils.dpToPx(15.0F), 0, 0, 0);
        mSayPraiseRv.addItemDecoration(itemDecoration);
        strategyAdapter = new SayPraiseAdapter();
        mSayPraiseRv.setAdapter(strategyAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network connection the spinner is stopped at once, since no request
                // will run to stop it.
                if (checkNetworkConnected()) {
                    loadStrategyData();
                } else {
                    mRefreshLayout.finishRefresh(null);
                }
            }
        });

        setClickListeners(new int[]{R.id.tv_apply_card, R.id.tv_extract_line, R.id.tv_stages, R.id.tv_all});
    }

    private void loadStrategyData() {
        // The spinner is shown for every load, including the first one from onCreate.
        mRefreshLayout.setRefreshing(true);
        RetrofitManager.getInstance()
                .create(CreditApiService.class)
                .getStrategyCreditData()
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<StrategyCreditModel>() {
                    @Override
                    public void onSuccess(StrategyCreditModel model,String msg) {
                        // The spinner stops on both success and failure; the null check covers the
                        // field having been cleared by unbind.
                        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.finishRefresh(null);
                        }
                        List<StrategyListModel> strategyList = model.strategyList;
                        List<ThemeListModel> themeList = model.themeList;
                        // An empty or missing list leaves the adapter's earlier items in place
                        // rather than clearing them.
                        if (CommonUtils.isListNotEmpty(themeList)) {
                            themeAdapter.setData(themeList);
                            // The click listener is set again on each successful load; a tap opens
                            // the theme's URL with its title in LoanWebActivity.
                            themeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ThemeListModel>() {
                                @Override
                                public void onItemClick(ThemeListModel themeListModel) {
                                    LoanWebActivity.launch(StrategyCardActivity.this, themeListModel.themeTitle, themeListModel.themeUrl);
                                }
                            });
                        }
                        if (CommonUtils.isListNotEmpty(strategyList)) {
                            strategyAdapter.setData(strategyList);
                            strategyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<StrategyListModel>() {
                                @Override
                                public void onItemClick(StrategyListModel strategyListModel) {
                                    LoanWebActivity.launch(StrategyCardActivity.this, strategyListModel.title, strategyListModel.accessUrl);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.finishRefresh(null);
                        }
                        // Shows the server message after the base ApiObserver handling in
                        // super.onFailure.
                        showToast(msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply_card:
                // The numbers are tab indices into StrategyCardDetailActivity's titles: 0 is the
                // first tab, 1 the second and 3 the fourth. The "all" label also opens tab 0.
                startActivity(StrategyCardDetailActivity.newIntent(this, 0));
                break;
            case R.id.tv_extract_line:
                startActivity(StrategyCardDetailActivity.newIntent(this, 1));
                break;
            case R.id.tv_stages:
                startActivity(StrategyCardDetailActivity.newIntent(this, 3));
                break;
            case R.id.tv_all:
                startActivity(StrategyCardDetailActivity.newIntent(this, 0));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder stays null if onCreate never reached ButterKnife.bind, hence the check.
        if (unbinder != null)
            unbinder.unbind();
    }
}
