/*
 * Builds a credit-card screen from five server-configured sections: pages of hot banks in a pager,
 * a two-column hot card grid, a single comment line, a four-column entry grid and a divided card
 * list. onCreate inflates the layout, binds the views and creates one adapter per section before
 * any request starts, because the response callbacks write into those adapters. Each section is
 * fetched by its own key through CreditApiService, switched to the main thread and bound to the
 * activity's DESTROY event, and pull-to-refresh repeats all five requests. Item taps go through
 * LinkHandler.handleModel, and tapping tv_exchange_data moves the bank pager to the next page,
 * wrapping around.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.adapter2.BankEntryAdapter;
import com.lormevio.adapter2.CreditCardAdapter;
import com.lormevio.adapter2.HotBankAdapter;
import com.lormevio.adapter2.HotCardAdapter;
import com.lormevio.adapter2.ViewListPagerAdapter;
import com.lormevio.apiservice.CreditApiService;
import com.lormevio.data.GroupModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.ViewPagerScroller;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.SpaceItemDecoration;
import com.lormevio.ui.viewpager.NoScrollViewPager;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.LinkHandler;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

public class CreditCardActivity extends FundsBaseActivity {

    @BindView(R.id.refresh)
    RefreshLayout mRefresh;

    @BindView(R.id.viewpager)
    NoScrollViewPager mHotBankPager;
    @BindView(R.id.rv_hot_card)
    RecyclerView mHotCardView;
    @BindView(R.id.tv_comment)
    TextView mTvComment;
    @BindView(R.id.rv_entry)
    RecyclerView mEntryView;
    @BindView(R.id.rv_select_card)
    RecyclerView mSelectCard;


    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because ButterKnife.bind there looks up the
        // views inside it.
        setContentView(R.layout.activity_card_credit);
        initToolbar();
        initViews();
        // Runs after initViews because the response callbacks call setData on adapters created
        // there; with a null adapter the first response would fail.
        loadAllData();

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.home_tab_title_credit);
        setSupportActionBar(toolbar);
    }

    private void initViews() {
        // Binding comes first because every later line in this method uses a bound view field.
        unbinder = ButterKnife.bind(this);
        // Pages change only from onClick below; a ViewPagerScroller with an accelerating
        // interpolator is injected so that animated change takes a duration of 2500.
        mHotBankPager.setNoScroll(true);
        ViewPagerScroller scroller = new ViewPagerScroller(context, new AccelerateInterpolator());
        scroller.setDuration(2500);
        scroller.injectScroller(mHotBankPager);

        hotCardAdapter = new HotCardAdapter();
        mHotCardView.setLayoutManager(new GridLayoutManager(context, 2));
        // With nested scrolling off, the grid scrolls along with its parent instead of on its own;
        // the other lists are set up the same way.
        mHotCardView.setNestedScrollingEnabled(false);
        mHotCardView.setAdapter(hotCardAdapter);

        entryAdapter = new BankEntryAdapter();
        mEntryView.setLayoutManager(new GridLayoutManager(context, 4));
        mEntryView.setNestedScrollingEnabled(false);
        mEntryView.setAdapter(entryAdapter);


        selectCardAdapter = new CreditCardAdapter();
        mSelectCard.setLayoutManager(new LinearLayoutManager(context));
        mSelectCard.setNestedScrollingEnabled(false);
        SpaceItemDecoration decoration = new SpaceItemDecoration();
        decoration.useDefaultDivider();
        // The first padding value is 15 dp converted to pixels for the current density; the other
        // three stay 0.
        decoration.setPadding(CommonUtils.dpToPx(15.0F), 0, 0, 0);
        mSelectCard.addItemDecoration(decoration);
        mSelectCard.setAdapter(selectCardAdapter);

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the spinner is stopped at once, since no request is sent that could
                // stop it.
                if (checkNetworkConnected())
                    loadAllData();
                else
                    mRefresh.finishRefresh(null);
            }
        });

        // tv_exchange_data is the only id that onClick handles.
        setClickListeners(new int[]{R.id.tv_exchange_data});
    }

    /**
     * The five requests are started one after another without waiting for each other, so responses
     * can arrive in any order and one failure does not stop the rest.
     */
    private void loadAllData() {
        loadHotBanks();
        loadHotList();
        loadHotComment();
        loadFastEntries();
        loadSelectEntries();
    }


    private void loadHotBanks() {
        // Only this request drives the refresh indicator: it turns it on here and both callbacks
        // turn it off, so the spinner ends when the hot-bank response arrives even if other
        // sections are still loading.
        mRefresh.setRefreshing(true);
        RetrofitManager.getInstance().create(CreditApiService.class)
                .getCreditData("gjj_credit_hot_bank")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel groupModel, String msg) {
                        if (mRefresh != null && mRefresh.isRefreshing())
                            mRefresh.finishRefresh(null);
                        List<UniversalModel> contents = groupModel.contents;
                        if (CommonUtils.isListNotEmpty(contents)) {
                            // split the banks into pages of four
                            List<List<UniversalModel>> pageModels = new ArrayList<>();
                            // Example: 10 banks give subLists [0,4), [4,8) and [8,10), so three
                            // pages holding 4, 4 and 2 banks; Math.min keeps the last end index
                            // within the list size.
                            for (int i = 0; i < contents.size(); i += 4) {
                                pageModels.add(contents.subList(i, Math.min(i + 4, contents.size())));
                            }
                            List<View> viewList = createBankPageViews(pageModels);
                            if (CommonUtils.isListNotEmpty(viewList)) {
                                // A new adapter replaces the pager's previous one on each
                                // successful load; when the response list is empty, the old pages
                                // stay.
                                hotBankAdapter = new ViewListPagerAdapter(viewList);
                                mHotBankPager.setAdapter(hotBankAdapter);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The spinner is stopped after the base failure handling, so a failed
                        // refresh does not leave it running.
                        super.onFailure(code, msg);
                        if (mRefresh != null && mRefresh.isRefreshing())
                            mRefresh.finishRefresh(null);
                    }
                });
    }

    /**
     * Builds one page view per group, keeping group order, so page i shows the banks from index 4i
     * up to 4i+3.
     */
    private List<View> createBankPageViews(List<List<UniversalModel>> pageModels) {

        List<View> resultViews = new ArrayList<>();
        for (int i = 0; i < pageModels.size(); i++) {
            View view = createBankPageView(pageModels.get(i));
            resultViews.add(view);
        }
        return resultViews;
    }

    private View createBankPageView(List<UniversalModel> modelList) {
        // Inflated with no parent, so the view is not attached to anything here.
        View view = LayoutInflater.from(context).inflate(R.layout.hot_bank_item, null);
        RecyclerView hotBankView = (RecyclerView) view.findViewById(R.id.rv_hot_bank);
        hotBankView.setLayoutManager(new GridLayoutManager(context, 4));
        hotBankView.setNestedScrollingEnabled(false);
        // Each page gets its own four-column HotBankAdapter, with the same click routing as the
        // other sections.
        HotBankAdapter hotBankAdapter = new HotBankAdapter();
        hotBankView.setAdapter(hotBankAdapter);
        hotBankAdapter.setData(modelList);
        setItemClickHandler(hotBankAdapter);
        return view;
    }

    private void loadHotList() {
        RetrofitManager.getInstance().create(CreditApiService.class)
                .getCreditData("gjj_credit_hot_list")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel groupModel, String msg) {
                        List<UniversalModel> modelList = groupModel.contents;
                        if (CommonUtils.isListNotEmpty(modelList)) {
                            hotCardAdapter.setData(modelList);
                        }
                        // The click handler is set even when the response list is empty, unlike in
                        // loadFastEntries.
                        setItemClickHandler(hotCardAdapter);
                    }
                });
    }


    private void loadHotComment() {

        RetrofitManager.getInstance().create(CreditApiService.class)
                .getCreditData("gjj_credit_hot_comment")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel groupModel, String msg) {
                        List<UniversalModel> contents = groupModel.contents;
                        if (CommonUtils.isListNotEmpty(contents)) {
                            // Only the first item's content is shown; any further items are
                            // ignored.
                            mTvComment.setText(contents.get(0).content);
                        }
                    }
                });
    }

    private void loadFastEntries() {
        RetrofitManager.getInstance().create(CreditApiService.class)
                .getCreditData("gjj_credit_fast_entry")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel groupModel, String msg) {
                        List<UniversalModel> contents = groupModel.contents;
                        if (CommonUtils.isListNotEmpty(contents)) {
                            entryAdapter.setData(contents);
                            // Here the handler is set only when data arrived.
                            setItemClickHandler(entryAdapter);
                        }
                    }
                });
    }

    private void loadSelectEntries() {
        RetrofitManager.getInstance().create(CreditApiService.class)
                .getCreditData("gjj_credit_select_entry")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel groupModel, String msg) {
                        List<UniversalModel> contents = groupModel.contents;
                        if (CommonUtils.isListNotEmpty(contents)) {
                            selectCardAdapter.setData(contents);
                        }
                        setItemClickHandler(selectCardAdapter);
                    }
                });
    }

    /**
     * Takes the raw adapter type so all four adapter kinds can share one listener; each tap passes
     * the clicked UniversalModel and this activity's context to LinkHandler.handleModel.
     */
    private void setItemClickHandler(BaseRecyclerAdapter rvAdapter) {
        rvAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel model) {
                LinkHandler.handleModel(context, model);
            }
        });
    }


    /**
     * Starts at 0, the first page. Each tap on tv_exchange_data moves it to the next page, wrapping
     * back to the first after the last.
     */
    private int bankPageIndex = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exchange_data:
                // Stops when no adapter is set yet (hot banks not loaded) or there are zero pages;
                // zero pages would also make the modulo below divide by zero.
                if (mHotBankPager.getAdapter() == null || mHotBankPager.getAdapter().getCount() == 0)
                    break;
                // The next page is counted from the pager's current item and wraps: with 3 pages
                // and current item 2, (2 + 1) % 3 = 0 returns to the first page.
                bankPageIndex = (mHotBankPager.getCurrentItem() + 1) % mHotBankPager.getAdapter().getCount();
                mHotBankPager.setCurrentItem(bankPageIndex, true);
                break;
        }
    }

    /**
     * The three list adapters are created once in initViews; hotBankAdapter is reassigned on each
     * successful hot-bank load.
     */
    private ViewListPagerAdapter hotBankAdapter;
    private HotCardAdapter hotCardAdapter;
    private BankEntryAdapter entryAdapter;
    private CreditCardAdapter selectCardAdapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the bound view fields back to null; the null check covers a destroy that happens
        // before initViews ran.
        if (unbinder != null)
            unbinder.unbind();
    }
}
