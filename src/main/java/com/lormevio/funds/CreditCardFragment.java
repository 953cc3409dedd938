/*
 * Shows the same five credit-card sections as the activity, inside a lazily loaded pager fragment:
 * pages of hot banks, a two-column hot card grid, a comment line, a four-column entry grid and a
 * divided card list. initView binds the views and creates every adapter with its click listener up
 * front. initArguments then starts the five independent requests through tryLoad, which
 * pull-to-refresh also calls. Requests are bound to the DESTROY_VIEW event, the same point at
 * which onDestroyView unbinds the views, and item taps go through LinkHandler.handleModelWithLogin
 * with the fragment manager.
 */
package com.lormevio.funds;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.GroupModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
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

public class CreditCardFragment extends LazyPagerFragment {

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

    /**
     * Layout id handed to LazyPagerFragment; initView binds against the root view that is passed
     * to it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_card;
    }

    private Unbinder unbinder;

    @Override
    public void initView(View view) {
        // Binds against the given root view, since the fragment has no content view of its own;
        // every later line here uses bound fields.
        unbinder = ButterKnife.bind(this, view);
        mHotBankPager.setNoScroll(true);
        ViewPagerScroller scroller = new ViewPagerScroller(context, new AccelerateInterpolator());
        // Animated page changes here take a duration of 1000, shorter than the activity's 2500.
        scroller.setDuration(1000);
        scroller.injectScroller(mHotBankPager);

        hotCardAdapter = new HotCardAdapter();
        // Listeners are attached when the adapters are created, so they apply whenever data
        // arrives; each tap passes the model and the fragment manager to handleModelWithLogin.
        hotCardAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel model) {
                LinkHandler.handleModelWithLogin(context, model, getFragmentManager());
            }
        });
        mHotCardView.setLayoutManager(new GridLayoutManager(context, 2));
        mHotCardView.setNestedScrollingEnabled(false);
        mHotCardView.setAdapter(hotCardAdapter);

        entryAdapter = new BankEntryAdapter();
        entryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel model) {
                LinkHandler.handleModelWithLogin(context, model, getFragmentManager());
            }
        });
        mEntryView.setLayoutManager(new GridLayoutManager(context, 4));
        mEntryView.setNestedScrollingEnabled(false);
        mEntryView.setAdapter(entryAdapter);


        selectCardAdapter = new CreditCardAdapter();
        selectCardAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel model) {
                LinkHandler.handleModelWithLogin(context, model, getFragmentManager());
            }
        });
        mSelectCard.setLayoutManager(new LinearLayoutManager(context));
        mSelectCard.setNestedScrollingEnabled(false);
        SpaceItemDecoration decoration = new SpaceItemDecoration();
        // The first padding value is 15 dp converted to pixels for this density; the rest stay 0.
        decoration.setPadding(CommonUtils.dpToPx(15.0F), 0, 0, 0);
        decoration.useDefaultDivider();
        mSelectCard.addItemDecoration(decoration);
        mSelectCard.setAdapter(selectCardAdapter);

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the spinner stops at once; online, all five sections reload.
                if (checkNetwork())
                    tryLoad();
                else
                    mRefresh.finishRefresh(null);
            }
        });

        // tv_exchange_data, the only id handled in onClick, is looked up inside the fragment's
        // root view.
        setClickListeners(view, new int[]{R.id.tv_exchange_data});
    }


    /**
     * Adds nothing to the base behaviour; loading starts from initArguments instead.
     */
    @Override
    protected void onPageVisible() {
        super.onPageVisible();
    }

    @Override
    protected void initArguments() {
        // Loading starts here, after initView has created the adapters that the callbacks write
        // into.
        tryLoad();
    }

    /**
     * Starts the five requests one after another without waiting; each fills only its own section,
     * so responses can arrive in any order.
     */
    private void tryLoad() {
        loadHotBanks();
        loadHotList();
        loadHotComment();
        loadFastEntries();
        loadSelectEntries();
    }


    private void loadHotBanks() {
        // Only this request shows and hides the refresh spinner, so the spinner stops on the
        // hot-bank response whatever the other four are doing.
        mRefresh.setRefreshing(true);
        RetrofitManager.getInstance().create(CreditApiService.class)
                .getCreditData("gjj_credit_hot_bank")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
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
                            // Example: 6 banks give subLists [0,4) and [4,6), that is, two pages
                            // holding 4 and 2 banks.
                            for (int i = 0; i < contents.size(); i += 4) {
                                pageModels.add(contents.subList(i, Math.min(i + 4, contents.size())));
                            }
                            List<View> viewList = createBankPageViews(pageModels);
                            if (CommonUtils.isListNotEmpty(viewList)) {
                                // The pager's adapter is replaced on each successful load; an
                                // empty response keeps the current pages.
                                hotBankAdapter = new ViewListPagerAdapter(viewList);
                                mHotBankPager.setAdapter(hotBankAdapter);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The spinner is stopped after the base failure handling, so a failed
                        // refresh still ends.
                        super.onFailure(code, msg);
                        if (mRefresh != null && mRefresh.isRefreshing())
                            mRefresh.finishRefresh(null);
                    }
                });
    }

    /**
     * Builds one page view per group, in the same order as the groups.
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
        // Inflated with no parent, so nothing is attached here.
        View view = LayoutInflater.from(context).inflate(R.layout.hot_bank_item, null);
        RecyclerView hotBankView = (RecyclerView) view.findViewById(R.id.rv_hot_bank);
        hotBankView.setLayoutManager(new GridLayoutManager(context, 4));
        hotBankView.setNestedScrollingEnabled(false);
        HotBankAdapter hotBankAdapter = new HotBankAdapter();
        // Each page's adapter gets its own listener with the same login-aware routing as the other
        // sections.
        hotBankAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel model) {
                LinkHandler.handleModelWithLogin(context, model, getFragmentManager());
            }
        });
        hotBankView.setAdapter(hotBankAdapter);
        hotBankAdapter.setData(modelList);
        return view;
    }

    private void loadHotList() {
        RetrofitManager.getInstance().create(CreditApiService.class)
                .getCreditData("gjj_credit_hot_list")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel groupModel, String msg) {
                        List<UniversalModel> modelList = groupModel.contents;
                        if (CommonUtils.isListNotEmpty(modelList)) {
                            // An empty list leaves the grid's existing contents unchanged.
                            hotCardAdapter.setData(modelList);
                        }
                    }
                });
    }


    private void loadHotComment() {

        RetrofitManager.getInstance().create(CreditApiService.class)
                .getCreditData("gjj_credit_hot_comment")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel groupModel, String msg) {
                        List<UniversalModel> contents = groupModel.contents;
                        if (CommonUtils.isListNotEmpty(contents)) {
                            // Only the first item's content is shown.
                            mTvComment.setText(contents.get(0).content);
                        }
                    }
                });
    }

    private void loadFastEntries() {
        RetrofitManager.getInstance().create(CreditApiService.class)
                .getCreditData("gjj_credit_fast_entry")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel groupModel, String msg) {
                        List<UniversalModel> contents = groupModel.contents;
                        if (CommonUtils.isListNotEmpty(contents)) {
                            entryAdapter.setData(contents);
                        }
                    }
                });
    }

    private void loadSelectEntries() {
        RetrofitManager.getInstance().create(CreditApiService.class)
                .getCreditData("gjj_credit_select_entry")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel groupModel, String msg) {
                        List<UniversalModel> contents = groupModel.contents;
                        if (CommonUtils.isListNotEmpty(contents)) {
                            selectCardAdapter.setData(contents);
                        }
                    }
                });
    }

    /**
     * Starts at 0 and grows by one with each tap on tv_exchange_data.
     */
    private int bankPageIndex = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exchange_data:
                // The index is raised before use, so the first tap requests page 1.
                ++bankPageIndex;
                // The true flag animates the change, so it runs at the 1000 ms duration set in
                // initView.
                mHotBankPager.setCurrentItem(bankPageIndex, true);
                break;
        }
    }

    /**
     * hotBankAdapter is reassigned on each successful hot-bank load; the other three are created
     * once in initView.
     */
    private ViewListPagerAdapter hotBankAdapter;
    private HotCardAdapter hotCardAdapter;
    private BankEntryAdapter entryAdapter;
    private CreditCardAdapter selectCardAdapter;

    @Override
    public void onDestroyView() {
        // Unbinding happens here rather than in onDestroy because the fragment's view can be
        // destroyed while the fragment lives on; the null check covers a view that never reached
        // initView.
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
    }
}
