/*
 * Drives the home screen fragment. initView binds views and builds the balance pager and banner,
 * and setListeners creates the API service, the location hook and the three list adapters.
 * initArguments then fires the account, entry, banner, loan, credit card and two news requests,
 * and pull-to-refresh runs the same set again. Account balances, from the prefs cache at start or
 * from tryLoad, flow through buildBalanceList into the pager, whose dot row is rebuilt by
 * updateIndicators, refreshIndicatorViews and selectIndicator in that order. A location result
 * loads the supported city list, cache first, and may offer a city switch through one reused
 * dialog. Login, logout, account, city and message changes arrive as Otto bus events, and the
 * banner and tickers play only while the fragment is resumed and visible.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.location.BDLocation;
import com.lormevio.adapter2.BalancePagerAdapter;
import com.lormevio.adapter2.CreditCardSimpleAdapter;
import com.lormevio.adapter2.HomeEntryAdapter;
import com.lormevio.adapter2.RecommendLoanAdapter;
import com.lormevio.apiservice.ApiService;
import com.lormevio.apiservice.HomeApiService;
import com.lormevio.apiservice.UserApiService;
import com.lormevio.appcore.AppUpdateHelper;
import com.lormevio.appcore.HomeAdvertisementHelper;
import com.lormevio.busevents.AccountInfoUpdateEvent;
import com.lormevio.busevents.ChangeAccountEvent;
import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.busevents.HomeRefreshEvent;
import com.lormevio.busevents.LoginSuccessEvent2;
import com.lormevio.busevents.LogoutEvent;
import com.lormevio.busevents.MessageEvent;
import com.lormevio.common.CacheManager;
import com.lormevio.common.EventBus;
import com.lormevio.common.EventTracker;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.CityListModel;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.data.GroupModel;
import com.lormevio.data.SupportCity;
import com.lormevio.data.UniversalModel;
import com.lormevio.data.UpdateModel;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.nets.LocationManager2;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.banner.BannerViewFactory;
import com.lormevio.ui.banner.OnBannerClickListener;
import com.lormevio.ui.banner.SimpleBanner;
import com.lormevio.ui.customview.BadgeTextView;
import com.lormevio.ui.customview.NoticeView;
import com.lormevio.ui.dialog.UpdateDialog;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.SpaceItemDecoration;
import com.lormevio.util.AppHelper;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.DateFormatter;
import com.lormevio.util.JsonUtil;
import com.lormevio.util.LinkHandler;
import com.lormevio.util.LoginNavigator;
import com.lormevio.util.PermissionHelper;
import com.lormevio.util.PrefsUtil;
import com.lormevio.util.StringUtil;
import com.squareup.otto.Subscribe;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

public class NewMainFragment extends LazyPagerFragment implements PermissionHelper.PermissionCallbacks {

    /**
     * Request code passed to launchActivityForResult for the city picker; onActivityResult matches
     * it before reading the chosen city from the result intent.
     */
    private static final int REQUEST_CODE_CHOOSE_CITY = 0;
    @BindView(R.id.indicator_panel)
    LinearLayout mIndicatorPanel;
    @BindView(R.id.pager_balance)
    ViewPager mBalancePager;
    @BindView(R.id.notice_view)
    NoticeView mNoticeView;
    @BindView(R.id.card_notice_view)
    NoticeView mCardNoticeView;
    @BindView(R.id.rv_recommend_loan)
    RecyclerView mRecommendLoanRv;
    @BindView(R.id.rv_credit_card)
    RecyclerView mCreditCardRv;
    @BindView(R.id.tv_query_found)
    TextView mQueryFoundTv;
    @BindView(R.id.tv_home_city)
    TextView mHomeCityTv;
    @BindView(R.id.iv_home_message)
    ImageView mHomeMessageIv;
    @BindView(R.id.refresh_home_layout)
    RefreshLayout mRefreshHomeLayout;
    @BindView(R.id.rv_chanel)
    RecyclerView mEntryViewRv;
    @BindView(R.id.tv_recommend_loan_title)
    TextView mRecommendLoanTv;
    @BindView(R.id.tv_credit_card_title)
    TextView mCreditCardTv;
    @BindView(R.id.tv_credit_card_notification_title)
    TextView mCreditCardNoticeTv;
    @BindView(R.id.simple_banner)
    SimpleBanner<UniversalModel> mSimpleBanner;
    @BindView(R.id.include_balance_panel)
    View mBalancePanel;
    @BindView(R.id.tv_credit_card_more)
    View mCreditCardMore;
    @BindView(R.id.tv_loan_more)
    View mRecommendLoanMore;

    /**
     * Created in setListeners and used by every home load method, so initArguments can only run
     * after setListeners has set it.
     */
    private HomeApiService homeApi;
    private BalancePagerAdapter balanceAdapter;
    /**
     * Last banner payload, replaced together with the banner data so the click listener can index
     * it by the clicked banner position.
     */
    private List<UniversalModel> bannerList;
    /**
     * Hot news items kept so a tap on the notice view can turn the ticker's current index back
     * into an item with a link.
     */
    private List<UniversalModel> noticeList;
    private RecommendLoanAdapter recommendLoanAdapter;
    private CreditCardSimpleAdapter creditCardAdapter;
    private BadgeTextView messageBadge;
    private HomeEntryAdapter entryAdapter;
    /**
     * Dot views for the balance pager. updateIndicators rebuilds them, refreshIndicatorViews puts
     * them into mIndicatorPanel, and selectIndicator highlights one by page index.
     */
    private final List<View> indicatorViews = new ArrayList<>();
    private LocationManager2 locationHelper;
    /**
     * Read once in initData. When true, the two "more" links and the home advertisement are shown,
     * and four home requests send 1 instead of 0 as their first argument.
     */
    private boolean isFeatureEnabled;

    // 暂存城市定位名称
    private String locationCity;
    // 城市切换弹窗
    private AlertDialog cityDialog;
    /**
     * City the reused dialog is currently offering. The confirm listener reads this field rather
     * than a captured parameter, so it saves the city from the latest showCityDialog call.
     */
    private SupportCity.ListEntity dialogCity;

    /**
     * Oval backgrounds for the pager dots, created in initView. updateIndicators paints new dots
     * with the unselected one, so it needs initView to have run first.
     */
    private ShapeDrawable selectedIndicator;
    private ShapeDrawable unselectedIndicator;
    /**
     * Loaded from prefs in setListeners; onResume checks it again each time the fragment comes
     * back, so a forced update keeps reappearing.
     */
    private UpdateModel updateModel;
    private UpdateDialog updateDialog;
    private Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_new;
    }

    @Override
    protected void initData() {
        super.initData();
        // Set before the view is built because initView and every request flag read this value.
        isFeatureEnabled = LoanPageUtil.isLoanPageShown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 强制升级
        if (AppUpdateHelper.isForceUpdate(updateModel)) {
            AppUpdateHelper.checkUpdate(context, updateModel, updateDialog);
        }
        resumeBanners();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseBanners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both null checks cover a view that is destroyed before initView or setListeners ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (locationHelper != null) {
            // The location manager is a shared singleton, so clearing its callback stops results
            // from reaching this fragment after its views are unbound.
            locationHelper.clearCallback();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Autoplay follows pager visibility as well as onResume and onPause, so a page that is
        // swiped away stops rotating its banner and tickers.
        if (isVisibleToUser) {
            resumeBanners();
        } else {
            pauseBanners();
        }
    }

    /**
     * 初始化参数，如请求数据等
     */
    @Override
    protected void initArguments() {
        // All seven loads are independent and asynchronous, and their results can arrive in any
        // order. Only tryLoad ends the refresh spinner, which matters because the refresh listener
        // calls this same method.
        tryLoad();
        loadHomeEntry();
        loadHomeBanner();
        loadRecommendLoans();
        loadCreditCards();
        loadNotices();
        loadCreditNotices();
    }

    @Override
    public void initView(View view) {
        // 操作view之前，一定要先拿到绑定器调用默认的bind注解
        unbinder = ButterKnife.bind(this, view);
        // Shows the saved city name at once; a later CityChangeEvent replaces it.
        mHomeCityTv.setText(AppHelper.getUserCity());
        // Relies on initData having already set isFeatureEnabled; otherwise the field still holds
        // false and both links stay hidden.
        mCreditCardMore.setVisibility(isFeatureEnabled ? View.VISIBLE : View.GONE);
        mRecommendLoanMore.setVisibility(isFeatureEnabled ? View.VISIBLE : View.GONE);
        // This first choice uses login state only. tryLoad can later switch back to the query
        // panel when the account list comes back empty.
        if (LoginNavigator.isLoggedIn()) {
            showBalancePanel();
        } else {
            showQueryPanel();
        }

        mRefreshHomeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 执行刷新操作
                NewMainFragment.this.initArguments();
            }
        });

        // Keeps the dot row in step with swipes; the dots themselves are built later by
        // showAccountBalances.
        mBalancePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectIndicator(position);
            }
        });

        // Must exist before setListeners, which may call showAccountBalances with cached accounts.
        balanceAdapter = new BalancePagerAdapter(context);
        mBalancePager.setAdapter(balanceAdapter);

        // The same dark and light gray pair is used for the banner's own indicator just below.
        selectedIndicator = createDot(ContextCompat.getColor(context, R.color.gray_777777));
        unselectedIndicator = createDot(ContextCompat.getColor(context, R.color.gray_cccccc));

        mSimpleBanner.setViewFactory(new BannerImageLoader())
                .setSelectedIndicatorColor(ContextCompat.getColor(context, R.color.gray_777777))
                .setNormalIndicatorColor(ContextCompat.getColor(context, R.color.gray_cccccc))
                .setOnBannerClickListener(new OnBannerClickListener() {
                    @Override
                    public void onBannerClick(int position) {
                        // Ignores clicks before any banner data has arrived; the position is used
                        // directly as an index into bannerList.
                        if (!CommonUtils.isListEmpty(bannerList)) {
                            UniversalModel model = bannerList.get(position);
                            LinkHandler.handleModelWithLogin(context, model, getFragmentManager());

                            EventTracker.onEvent(context, getString(R.string.event_home_banner, model.statId));
                        }
                    }
                });

        // The advertisement needs both its own show condition and the feature flag.
        if (HomeAdvertisementHelper.shouldShowAdvertisement() && isFeatureEnabled) {
            HomeAdvertisementHelper.show(context, getFragmentManager(), NewMainFragment.this);
        }
        // Taps on these six ids are routed to onClick below.
        setClickListeners(view, new int[]{R.id.tv_home_city, R.id.iv_home_message, R.id.tv_query_found, R.id.notice_view
                , R.id.tv_loan_more, R.id.tv_credit_card_more});
    }

    @Override
    public void setListeners() {
        // 检查应用更新
        updateModel = PrefsUtil.getObject("APP_UPDATE_INFO", UpdateModel.class);
        if (AppUpdateHelper.isNewerVersion(updateModel)) {
            if (updateDialog == null) {
                updateDialog = new UpdateDialog(context, updateModel);
            }
            AppUpdateHelper.checkUpdate(context, updateModel, updateDialog);
        }

        homeApi = RetrofitManager.getInstance().create(HomeApiService.class);

        // 初始化定位器，用于首页动态定位
        locationHelper = LocationManager2.getInstance();
        // Results are used only when isCallbackOnSubThread is true and the city name is not blank.
        // Any other result leaves locationCity unchanged and loads nothing.
        locationHelper.setCallback(new LocationManager2.LocationCallback() {
            @Override
            public void onLocationResult(BDLocation bdLocation, boolean isCallbackOnSubThread) {
                if (isCallbackOnSubThread && StringUtil.isNotBlank(bdLocation.getCity())) {
                    locationCity = bdLocation.getCity();
                    // 已获得城市名信息，获取城市列表
                    loadCityList();
                }
            }
        });

        // Location is requested when no time is stored, or when DateFormatter reports a positive
        // difference between the stored time and now. The time is stored when the user cancels the
        // city dialog.
        String dialogShowTime = PrefsUtil.getString("HOME_LOCATION_DIALOG_SHOW_TIME");
        if (StringUtil.isBlank(dialogShowTime) ||
                DateFormatter.dateDiffMillis("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"
                        , dialogShowTime, DateFormatter.getCurrentTime("yyyy-MM-dd HH:mm:ss")) > 0L) {
            // 获取位置权限并开启定位
            locationHelper.requestLocationPermission(this);
        }

        // Accounts cached by an earlier successful tryLoad give immediate balances before the
        // network answer arrives.
        List<GjjDefaultUserData.AccountInfoEntity> accountList = PrefsUtil.getList(
                "ACCOUNT_INFO", GjjDefaultUserData.AccountInfoEntity.class);
        if (CommonUtils.isListNotEmpty(accountList)) {
            // 刷新余额信息
            showAccountBalances(accountList);
        }

        // Five columns match the five placeholder entries from buildEntryList, which loadHomeEntry
        // later replaces with server data.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        mEntryViewRv.setLayoutManager(gridLayoutManager);
        entryAdapter = new HomeEntryAdapter(buildEntryList());
        entryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel data) {
                LinkHandler.handleModelWithLogin(context, data, getFragmentManager());

                EventTracker.onEvent(context, getString(R.string.event_home_entry, data.statId));
            }
        });
        mEntryViewRv.setAdapter(entryAdapter);
        // With nested scrolling off, these grids scroll with the outer page instead of on their
        // own.
        mEntryViewRv.setNestedScrollingEnabled(false);

        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(context, 2);
        mRecommendLoanRv.setLayoutManager(gridLayoutManager2);
        recommendLoanAdapter = new RecommendLoanAdapter();
        recommendLoanAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel data) {
                LinkHandler.handleModelWithLogin(context, data, getFragmentManager());

                EventTracker.onEvent(context, StringUtil.getResString(R.string.event_home_loan, data.statId));
            }
        });
        mRecommendLoanRv.setAdapter(recommendLoanAdapter);
        mRecommendLoanRv.setNestedScrollingEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mCreditCardRv.setLayoutManager(linearLayoutManager);
        creditCardAdapter = new CreditCardSimpleAdapter();
        creditCardAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel data) {
                // The event is logged before the login check, so a tap is counted even when it
                // stops at login.
                EventTracker.onEvent(context, StringUtil.getResString(R.string.event_home_creditCard, data.statId));

                // 先检查是否需要登录
                if (data.needLogin == 1) {
                    if (!LoginNavigator.ensureLoggedIn(getFragmentManager())) {
                        return;
                    }
                }
                LinkHandler.handleModelWithLogin(context, data, getFragmentManager());
            }
        });
        mCreditCardRv.setAdapter(creditCardAdapter);
        mCreditCardRv.setNestedScrollingEnabled(false);

        SpaceItemDecoration itemDecoration = new SpaceItemDecoration();
        // Adds 15dp of left padding to each credit card row.
        itemDecoration.setPadding(CommonUtils.dpToPx(15.0F), 0, 0, 0);
        mCreditCardRv.addItemDecoration(itemDecoration);
    }

    private void tryLoad() {
        // Without network or without login, only the spinner is stopped, so a pull-to-refresh
        // always finishes.
        if (checkNetwork() && LoginNavigator.isLoggedIn()) {
            // 加载用户余额
            mRefreshHomeLayout.setRefreshing(true);
            RetrofitManager.getInstance().create(UserApiService.class)
                    .getUserAccountInfo("")
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiObserver<GjjDefaultUserData>() {
                        @Override
                        public void onSuccess(GjjDefaultUserData data, String msg) {
                            mRefreshHomeLayout.finishRefresh(null);
                            // A non-empty list shows and caches the balances, and an empty one
                            // clears them and removes the cache. Both paths post
                            // AccountInfoUpdateEvent, so other subscribers see the change either
                            // way.
                            if (CommonUtils.isListNotEmpty(data.accountList)) {
                                showBalancePanel();
                                showAccountBalances(data.accountList);
                                // 更新用户公积金账户信息
                                PrefsUtil.putString("ACCOUNT_INFO"
                                        , JsonUtil.toJsonList(data.accountList));

                                EventBus.getInstance().post(new AccountInfoUpdateEvent());
                            } else {
                                // 未绑定公积金账户
                                resetBalances();
                                showQueryPanel();
                                PrefsUtil.removePref("ACCOUNT_INFO");

                                EventBus.getInstance().post(new AccountInfoUpdateEvent());
                            }
                        }

                        @Override
                        public void onFailure(int errCode, String msg) {
                            super.onFailure(errCode, msg);
                            showToast(msg);
                            mRefreshHomeLayout.finishRefresh(null);

                            // The error code goes to LoginNavigator after the toast, so
                            // login-related failures are handled there.
                            LoginNavigator.handleLoginError(errCode, getFragmentManager());
                        }
                    });
        } else {
            mRefreshHomeLayout.finishRefresh(null);
        }

    }

    private void showAccountBalances(List<GjjDefaultUserData.AccountInfoEntity> data) {
        List<GjjDefaultUserData.UserBalanceEntity> balances = buildBalanceList(data);
        balanceAdapter.setItems(balances);
        // Jumps to the first page without animation because the page set has just changed. The
        // offscreen limit equals the page count, so every balance page stays built.
        mBalancePager.setCurrentItem(0, false);
        mBalancePager.setOffscreenPageLimit(balanceAdapter.getCount());
        // Order matters: new dot views are built, then swapped into the panel, then the first is
        // highlighted. With 3 pages this gives three dots with the first one dark.
        updateIndicators(balanceAdapter.getCount());
        refreshIndicatorViews();
        selectIndicator(0);
    }

    private void resetBalances() {
        // Empties the pager and the dot list; updateIndicators(0) builds no new dots.
        balanceAdapter.clearItems();
        updateIndicators(0);
    }

    /**
     * Flattens accounts into pages: each balance of each account becomes one entry, carrying that
     * account's update days, account, business type and address code. For example, account A with
     * two balances and account B with an empty balList give two pages, both from A. A null or
     * empty input returns null.
     */
    private List<GjjDefaultUserData.UserBalanceEntity> buildBalanceList(List<GjjDefaultUserData.AccountInfoEntity> accountList) {
        if (CommonUtils.isListEmpty(accountList)) {
            return null;
        }

        List<GjjDefaultUserData.UserBalanceEntity> list = new ArrayList<>();
        for (GjjDefaultUserData.AccountInfoEntity account : accountList) {
            if (CommonUtils.isListEmpty(account.balList)) {
                continue;
            }
            for (GjjDefaultUserData.UserBalanceEntity balance : account.balList) {
                list.add(new GjjDefaultUserData.UserBalanceEntity(balance.cbalance, balance.type,
                        account.updateddays, account.caccount, account.businessType, account.caddressCode));
            }
        }

        return list;
    }

    private List<UniversalModel> buildEntryList() {
        // Five fixed placeholders; only the first is built with (1, 1), the rest with (0, 0).
        List<UniversalModel> list = new ArrayList<>(5);
        list.add(new UniversalModel(1, 1, "查社保"));
        list.add(new UniversalModel(0, 0, "代缴"));
        list.add(new UniversalModel(0, 0, "信用卡"));
        list.add(new UniversalModel(0, 0, "金融工具"));
        list.add(new UniversalModel(0, 0, "全部服务"));

        return list;
    }

    /**
     * 加载首界面的导航入口
     */
    private void loadHomeEntry() {
        // The feature flag becomes 1 or 0; the string names the content group being requested.
        homeApi.getHomeEntry(isFeatureEnabled ? 1 : 0, "gjj_index_entry")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String msg) {
                        entryAdapter.setData(data.contents);
                    }
                });
    }

    /**
     * 加载首界面的Banner
     */
    private void loadHomeBanner() {
        homeApi.getHomeBanner(isFeatureEnabled ? 1 : 0, "index_banner_height")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String msg) {
                        // bannerList is assigned before setData so the click listener and the
                        // banner always see the same list.
                        bannerList = data.contents;
                        mSimpleBanner.setData(bannerList);
                    }
                });
    }

    /**
     * 加载推荐贷款信息
     */
    private void loadRecommendLoans() {
        homeApi.getHomeLoan(isFeatureEnabled ? 1 : 0, "index_loan")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String msg) {
                        // The section title comes from the server along with its items.
                        mRecommendLoanTv.setText(data.title);
                        recommendLoanAdapter.setData(data.contents);
                    }
                });
    }

    /**
     * 加载推荐信用卡信息
     */
    private void loadCreditCards() {
        homeApi.getHomeCredit(isFeatureEnabled ? 1 : 0)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String msg) {
                        mCreditCardTv.setText(data.title);
                        creditCardAdapter.setData(data.contents);
                    }
                });
    }

    /**
     * 加载首界面的热点资讯信息
     */
    private void loadNotices() {
        homeApi.getHotNews("index_information")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String msg) {
                        // Kept even when empty, so the click handler does nothing; the ticker
                        // itself keeps its previous titles when the list is empty.
                        noticeList = data.contents;
                        if (CommonUtils.isListNotEmpty(noticeList)) {
                            mNoticeView.setNotices(toNoticeTitles(noticeList));
                        }
                    }
                });
    }

    /**
     * 加载首界面的信用卡资讯信息
     */
    private void loadCreditNotices() {
        // Same endpoint as loadNotices with a different key. The items are not stored and this
        // ticker is not in the click list, so only the titles are used.
        homeApi.getHotNews("index_credit_information")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String msg) {
                        mCreditCardNoticeTv.setText(data.title);
                        if (CommonUtils.isListNotEmpty(data.contents)) {
                            mCardNoticeView.setNotices(toNoticeTitles(data.contents));
                        }
                    }
                });
    }

    /**
     * Skips null items and blank titles, so the result can be shorter than the input. For example,
     * items titled "a", null and "" give just ["a"]. Empty input returns null.
     */
    private List<String> toNoticeTitles(List<UniversalModel> titles) {
        if (CommonUtils.isListEmpty(titles)) {
            return null;
        }

        List<String> list = new ArrayList<>();
        for (UniversalModel title : titles) {
            if (title == null || StringUtil.isBlank(title.title)) {
                continue;
            }
            list.add(title.title);
        }

        return list;
    }

    /**
     * Tries the cached city list first and hits the network only on a cache miss.
     */
    private void loadCityList() {

        List<SupportCity.ListEntity> cityList = JsonUtil.parseList(CacheManager.getInstance().get("CITY_CODE_LIST")
                , SupportCity.ListEntity.class);
        if (CommonUtils.isListNotEmpty(cityList)) {
            promptCityChange(locationCity, cityList);
            return;
        }

        RetrofitManager.getInstance().create(ApiService.class)
                .getCityList("")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<CityListModel>() {
                    @Override
                    public void onSuccess(CityListModel result, String msg) {
                        if (CommonUtils.isListNotEmpty(result.list)) {
                            // The prompt runs before the list is cached; caching it under the same
                            // key lets later location results skip the request.
                            promptCityChange(locationCity, result.list);
                            CacheManager.getInstance().put("CITY_CODE_LIST",
                                    JsonUtil.toJsonList(result.list), 86400);
                        }
                    }
                });
    }

    /**
     * A dialog appears only when the located city is in the supported list and its name differs,
     * ignoring case, from the city shown now. For example, shown "beijing" and located "Beijing"
     * gives no dialog.
     */
    private void promptCityChange(String city, List<SupportCity.ListEntity> cityList) {
        SupportCity.ListEntity entity = findCity(city, cityList);
        if (entity != null) {
            // 检查城市名是否一致，一致则不再提示
            if (!mHomeCityTv.getText().toString().equalsIgnoreCase(entity.ccityname)) {
                showCityDialog(entity);
            }
        }
    }

    /**
     * The dialog is built once and reused; its confirm button saves the city of the latest call.
     * The confirm button relies on CityChangeEvent to update the shown city name.
     */
    private void showCityDialog(final SupportCity.ListEntity city) {
        dialogCity = city;
        // The dialog is built once and reused; setCancelable(false) means only its two buttons
        // close it.
        if (cityDialog == null) {
            cityDialog = new AlertDialog.Builder(getContext())
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 修改全局城市名信息
                            AppHelper.saveUserString("PARAMS_USER_CITY", dialogCity.ccityname);
                            AppHelper.saveUserString("PARAMS_USER_CITYCODE", dialogCity.ccitycode);

                            EventBus.getInstance().post(new CityChangeEvent(dialogCity));
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling records the current time, and setListeners reads that
                            // time to decide whether to request location again.
                            cityDialog.cancel();
                            PrefsUtil.putString("HOME_LOCATION_DIALOG_SHOW_TIME"
                                    , DateFormatter.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                        }
                    })
                    .setCancelable(false)
                    .create();
        }
        // The message is rebuilt on every call so the reused dialog names the latest city.
        cityDialog.setTitle("");
        cityDialog.setMessage(StringUtil.getResString(R.string.dialog_msg_location_changed, city.ccityname));
        // Calling again while the dialog is open only updates its text and city.
        if (!cityDialog.isShowing()) {
            cityDialog.show();
        }
    }

    /**
     * Returns the first entry whose name matches, ignoring case, and skips null entries. A blank
     * city or empty list returns null.
     */
    private SupportCity.ListEntity findCity(String city, List<SupportCity.ListEntity> cityList) {
        if (StringUtil.isBlank(city) || CommonUtils.isListEmpty(cityList)) {
            return null;
        }
        for (SupportCity.ListEntity entity : cityList) {
            if (entity != null && city.equalsIgnoreCase(entity.ccityname)) {
                return entity;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_home_city:
                // The chosen city comes back through onActivityResult with
                // REQUEST_CODE_CHOOSE_CITY.
                launchActivityForResult(CityChooseActivity.class, REQUEST_CODE_CHOOSE_CITY);
                break;
            case R.id.iv_home_message:
                // The badge is hidden only when the message screen actually opens; the event is
                // logged either way.
                if (LoginNavigator.ensureLoggedIn(getFragmentManager())) {
                    openActivity(MyMessageActivity.class);
                    hideMessageBadge();
                }

                EventTracker.onEvent(context, StringUtil.getResString(R.string.event_home_notification));
                break;
            case R.id.tv_query_found:
                if (LoginNavigator.ensureLoggedIn(getFragmentManager())) {
                    // Starts adding an account for the saved city code, with 0 as the third
                    // argument.
                    startActivity(AddAccountActivity.createIntentWithCity(context, AppHelper.getUserCityCode(), 0));
                }
                EventTracker.onEvent(context, StringUtil.getResString(R.string.event_home_fundQuery));
                break;
            case R.id.notice_view:
                if (!CommonUtils.isListEmpty(noticeList)) {
                    // 打开热点资讯页
                    int index = mNoticeView.getIndex();
                    // The ticker's index is bounds-checked against noticeList before use; the
                    // item's relative link is appended to a fixed host prefix.
                    if (index >= 0 && index < noticeList.size()) {
                        UniversalModel model = noticeList.get(index);
                        if (StringUtil.isNotBlank(model.androidLink)) {
                            WebActivity.start(context, getString(R.string.hot_notice),
                                    "http://cms.example" + model.androidLink, true);
                        }
                    }

                    // Logged only when notices exist, even if the item has no link.
                    EventTracker.onEvent(context, StringUtil.getResString(R.string.event_home_hotInfo));
                }
                break;
            case R.id.tv_credit_card_more:
                WebActivity.start(context, getString(R.string.home_tab_title_credit),
                        "http://www.card.example/5/coop/index.html?ADTAG=gjj-1&ichannelid=142");
                EventTracker.onEvent(context, StringUtil.getResString(R.string.event_home_creditCard_more));
                break;
            case R.id.tv_loan_more:
                LoanLocationWebActivity.start(context, getResources().getString(R.string.text_loan)
                        , "http://www.card.example/5/dk/?qd=gongjijin&xt=az&wz=&jump=h5");
                EventTracker.onEvent(context, StringUtil.getResString(R.string.event_home_loan_more));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled before the result check, so returning from request 16061 asks for location
        // permission again whatever the result code.
        if (requestCode == 16061) {
            // 导航定位权限设置
            locationHelper.requestLocationPermission(NewMainFragment.this);
        }
        // Only an OK result with data continues to the switch below.
        if (resultCode != Activity.RESULT_OK || data == null) {
            // 非期望的结果
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_CITY:
                // Posts a new entity holding the code, name and id rather than the returned
                // object. onCityChangeEvent then updates the label; no user strings are saved on
                // this path.
                SupportCity.ListEntity cityEntity = (SupportCity.ListEntity) data.getSerializableExtra("entity");
                if (cityEntity != null && StringUtil.isNotBlank(cityEntity.ccityname)) {
                    // 通知各模块城市名已变更
                    EventBus.getInstance().post(new CityChangeEvent(new SupportCity.ListEntity(
                            cityEntity.ccitycode, cityEntity.ccityname, cityEntity.icityid)));
                }
                break;
        }
    }

    private void showBalancePanel() {
        // INVISIBLE rather than GONE keeps the space reserved, so switching panels does not move
        // the views below.
        mBalancePanel.setVisibility(View.VISIBLE);
        mQueryFoundTv.setVisibility(View.INVISIBLE);
    }

    private void showQueryPanel() {
        mBalancePanel.setVisibility(View.INVISIBLE);
        mQueryFoundTv.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onLoginSuccessEvent(LoginSuccessEvent2 event) {
        // The panel switches at once, and tryLoad then fills or reverts it depending on the
        // accounts returned.
        showBalancePanel();
        tryLoad();
    }

    @Subscribe
    public void onLoginOutEvent(LogoutEvent event) {
        showQueryPanel();
        // An empty list makes buildBalanceList return null, which is passed to setItems;
        // updateIndicators(0) leaves no dots.
        showAccountBalances(new ArrayList<GjjDefaultUserData.AccountInfoEntity>());// 清空余额
        hideMessageBadge();
    }

    @Subscribe
    public void onChangeAccountEvent(ChangeAccountEvent event) {
        // An account switch and a home refresh both just reload the balances.
        tryLoad();
    }

    @Subscribe
    public void onHomeRefreshEvent(HomeRefreshEvent event) {
        tryLoad();
    }

    @Subscribe
    public void onCityChangeEvent(CityChangeEvent event) {
        // Only the label changes; saving the city is done by whoever posts the event.
        mHomeCityTv.setText(event.getCity().ccityname);
    }

    @Subscribe
    public void onMessageDeliver(MessageEvent event) {
        // The badge is created on the first message event and attached to the message icon as an
        // 8dp dot with 17-unit margins.
        if (messageBadge == null) {
            messageBadge = new BadgeTextView(context);
            messageBadge.setTargetView(mHomeMessageIv);
            messageBadge.setBadgeMargin(17, 17, 17, 17);
            messageBadge.setWidth(CommonUtils.dpToPx(8.0F));
            messageBadge.setHeight(CommonUtils.dpToPx(8.0F));
            messageBadge.setHideOnNull(false);
        }

        // A value of 1 shows the badge, and any other value hides it.
        messageBadge.setVisibility(event.getValue() == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private void hideMessageBadge() {
        if (messageBadge != null && messageBadge.isShown()) {
            messageBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the old views and builds dots only when count is above 1, so a single page shows no
     * indicator. The first dot gets its own params, and the rest share one LayoutParams with a
     * 20dp left margin. For count 3 this gives three 5dp dots with left margins 0, 20 and 20 dp.
     */
    private void updateIndicators(int count) {
        if (!indicatorViews.isEmpty()) {
            indicatorViews.clear();
        }

        if (count > 1) {
            View indicator;
            final int lightSize = CommonUtils.dpToPx(5.0F);
            final int margin = CommonUtils.dpToPx(20.0F);
            LinearLayout.LayoutParams lpLight = new LinearLayout.LayoutParams(lightSize, lightSize);
            lpLight.leftMargin = margin;
            for (int i = 0; i < count; ++i) {
                indicator = new View(context);
                if (i == 0) {
                    indicator.setLayoutParams(new LinearLayout.LayoutParams(lightSize, lightSize));
                } else {
                    indicator.setLayoutParams(lpLight);
                }

                CommonUtils.setBackgroundCompat(indicator, unselectedIndicator);
                indicatorViews.add(indicator);
            }
        }
    }

    private void refreshIndicatorViews() {
        // Removes the old dots before adding the current ones, so the panel shows exactly
        // indicatorViews.
        if (mIndicatorPanel.getChildCount() > 0) {
            mIndicatorPanel.removeAllViews();
        }
        for (View indicator : indicatorViews) {
            mIndicatorPanel.addView(indicator);
        }
    }

    /**
     * A position outside the list leaves every dot unselected, and an empty list makes this a
     * no-op.
     */
    private void selectIndicator(int position) {
        int count = indicatorViews.size();
        for (int i = 0; i < count; ++i) {
            View indicator = indicatorViews.get(i);
            if (i == position) {
                CommonUtils.setBackgroundCompat(indicator, selectedIndicator);
            } else {
                CommonUtils.setBackgroundCompat(indicator, unselectedIndicator);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only request code 100 starts location updates; other codes are ignored.
        if (requestCode == 100) {
            // 开启定位
            locationHelper.start();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial for code 100 opens a dialog that points the user to settings, with no cancel
        // listener.
        if (requestCode == 100) {
            PermissionHelper.showSettingsDialog(NewMainFragment.this, "请到设置中打开定位权限", R.string.confirm, R.string.cancel, null, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to PermissionHelper, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private ShapeDrawable createDot(int color) {
        // Makes a plain filled oval with no set size; the dot's size comes from the view's layout
        // params.
        OvalShape shape = new OvalShape();
        ShapeDrawable bg = new ShapeDrawable(shape);
        bg.getPaint().setColor(color);
        return bg;
    }

    private void resumeBanners() {
        // The null checks matter because setUserVisibleHint can run before the views are bound.
        if (mSimpleBanner != null) {
            mSimpleBanner.startAutoPlay();
        }
        if (mNoticeView != null) {
            mNoticeView.start();
        }
        if (mCardNoticeView != null) {
            mCardNoticeView.start();
        }
    }

    private void pauseBanners() {
        if (mSimpleBanner != null) {
            mSimpleBanner.stopAutoPlay();
        }

        if (mNoticeView != null) {
            mNoticeView.stop();
        }
        if (mCardNoticeView != null) {
            mCardNoticeView.stop();
        }
    }

    /**
     * Banner view factory. createView builds a drawee with a placeholder and a failure image, and
     * bindView loads each item's image after LinkHandler.parseCurrentUri. Items with a null or
     * blank image leave the view as it was.
     */
    private class BannerImageLoader implements BannerViewFactory<UniversalModel> {

        @Override
        public void bindView(Context context, UniversalModel data, View view) {
            if (data != null && StringUtil.isNotBlank(data.image)) {
                SimpleDraweeView drawee = (SimpleDraweeView) view;
                drawee.setImageURI(LinkHandler.parseCurrentUri(data.image));
            }
        }

        @Override
        public View createView(Context context) {
            SimpleDraweeView img = new SimpleDraweeView(context);
            GenericDraweeHierarchy gdh = img.getHierarchy();
            // A 300 ms fade, with the placeholder, the loaded image and the failure image all
            // stretched by FIT_XY.
            gdh.setFadeDuration(300);
            gdh.setPlaceholderImage(R.drawable.default_around_service2, ScalingUtils.ScaleType.FIT_XY);
            gdh.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            gdh.setFailureImage(R.drawable.default_around_service2, ScalingUtils.ScaleType.FIT_XY);

            return img;
        }
    }
}
