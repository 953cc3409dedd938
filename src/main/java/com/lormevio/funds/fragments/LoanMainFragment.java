/*
 * Builds the loan home page: a banner, a grid of entry shortcuts, a hot-loan grid, a
 * recommended-loan list and a scrolling notice strip, each filled by its own HomeApiService
 * request. setListeners creates the API and the location callback and may ask for location
 * permission or show an update dialog. initView binds the views and adapters. initArguments, which
 * pull-to-refresh also calls, fires all the loads. A located city is looked up in the
 * supported-city list; if it differs from the city in the header, a confirm dialog posts a
 * CityChangeEvent that the Otto subscriber uses to update the header. Banner autoplay follows
 * resume, pause and pager visibility.
 */
package com.lormevio.funds.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.location.BDLocation;
import com.lormevio.adapter2.HomeEntryAdapter;
import com.lormevio.adapter2.HotLoanAdapter;
import com.lormevio.adapter2.LoanItemAdapter;
import com.lormevio.apiservice.ApiService;
import com.lormevio.apiservice.HomeApiService;
import com.lormevio.apiservice.UserApiService;
import com.lormevio.appcore.AppUpdateHelper;
import com.lormevio.appcore.HomeAdvertisementHelper;
import com.lormevio.busevents.ChangeAccountEvent;
import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.busevents.LogoutEvent;
import com.lormevio.busevents.LoginSuccessEvent2;
import com.lormevio.busevents.MessageEvent;
import com.lormevio.common.CacheManager;
import com.lormevio.common.EventBus;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.CityListModel;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.data.GroupModel;
import com.lormevio.data.SupportCity;
import com.lormevio.data.UniversalModel;
import com.lormevio.data.UpdateModel;
import com.lormevio.funds.CityChooseActivity;
import com.lormevio.funds.MyMessageActivity;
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

public class LoanMainFragment extends LazyPagerFragment implements PermissionHelper.PermissionCallbacks {

    /**
     * When a result comes back with this request code, onActivityResult asks for location
     * permission again; the permission callbacks themselves check code 100.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 16061;


    /**
     * Kept so a banner click at index i can find its model; null until the banner request
     * succeeds.
     */
    private List<UniversalModel> bannerItems;
    /**
     * Read from prefs in setListeners and checked again on every resume for a forced update.
     */
    private UpdateModel updateInfo;
    /**
     * Last located city name, set by the location callback and read by the city list lookup and
     * its network callback.
     */
    private String city;

    /**
     * Read once in initData. It shows or hides the more-products link, gates the home
     * advertisement, and is sent as 1 or 0 with the banner, entry and loan requests.
     */
    private boolean moreProductVisible;

    private LocationManager2 locationManager;
    private UpdateDialog updateDialog;
    /**
     * Built once and reused, so its button listeners read cityDialogEntity rather than capturing
     * an entity.
     */
    private AlertDialog cityDialog;
    /**
     * Replaced on each showCityChangeDialog call, so the confirm button saves the most recent
     * match.
     */
    private SupportCity.ListEntity cityDialogEntity;

    private HomeEntryAdapter entryAdapter;
    private HotLoanAdapter hotLoanAdapter;
    private LoanItemAdapter recommendAdapter;

    private HomeApiService homeApi;
    /**
     * Created lazily on the first MessageEvent and attached to the message icon.
     */
    private BadgeTextView messageBadge;
    /**
     * Last recommended-loan group; the more-products click links to it.
     */
    private GroupModel moreProductGroup;
    private Unbinder unbinder;
    /**
     * Found inside the inflated stub in initView; loadNotices writes to it.
     */
    NoticeView noticeView;

    @BindView(R.id.banner_home_ss)
    SimpleBanner<UniversalModel> mHomeBanner;
    @BindView(R.id.tv_home_city)
    TextView mHomeCityTv;
    @BindView(R.id.iv_home_message)
    ImageView mHomeMessageIv;
    /**
     * Inflated once in initView; a ViewStub cannot be inflated twice.
     */
    @BindView(R.id.vs_loan_product_hot)
    ViewStub mLoanViewStub;
    @BindView(R.id.refresh_home_layout)
    RefreshLayout mRefreshHomeLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_loan;
    }

    @Override
    protected void initData() {
        super.initData();
        // Cached here, so later changes to LoanPageUtil take effect only when initData runs again.
        moreProductVisible = LoanPageUtil.isLoanPageShown();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        homeApi = RetrofitManager.getInstance().create(HomeApiService.class);
        locationManager = LocationManager2.getInstance();
        locationManager.setCallback(new LocationManager2.LocationCallback() {
            @Override
            public void onLocationResult(BDLocation result, boolean success) {
                // Only a successful fix with a non-blank city name leads to the supported-city
                // lookup.
                if (success && StringUtil.isNotBlank(result.getCity())) {
                    city = result.getCity();
                    loadCityList();
                }
            }
        });
        String timeStr = PrefsUtil.getString("HOME_LOCATION_DIALOG_SHOW_TIME");
        // HOME_LOCATION_DIALOG_SHOW_TIME is written when the city dialog is cancelled. Permission
        // is requested if nothing is stored or the day-format difference between that time and now
        // is positive.
        if (StringUtil.isBlank(timeStr) || DateFormatter.dateDiffMillis("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", timeStr, DateFormatter.getCurrentTime("yyyy-MM-dd HH:mm:ss")) > 0) {
            locationManager.requestLocationPermission(this);
        }
        updateInfo = PrefsUtil.getObject("APP_UPDATE_INFO", UpdateModel.class);
        if (AppUpdateHelper.isNewerVersion(updateInfo)) {
            if (updateDialog == null) {
                // The dialog is created once and reused by checkUpdate here and in onResume.
                updateDialog = new UpdateDialog(context, updateInfo);
            }
            AppUpdateHelper.checkUpdate(context, updateInfo, updateDialog);
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Binds every @BindView field, including those declared further down; it must come before
        // any use of those views, and onDestroyView releases it.
        unbinder = ButterKnife.bind(this, rootView);
        mHomeCityTv.setText(AppHelper.getUserCity());
        // Uses moreProductVisible, so initData must already have run.
        mMoreLoanProductTv.setVisibility(moreProductVisible ? View.VISIBLE : View.GONE);
        mRefreshHomeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initArguments();
            }
        });
        // Banner pages are built by ImageBannerHolder; a click opens the matching model's link
        // through the login check.
        mHomeBanner.setViewFactory(new ImageBannerHolder())
                .setSelectedIndicatorColor(ContextCompat.getColor(context, R.color.gray_777777))
                .setNormalIndicatorColor(ContextCompat.getColor(context, R.color.gray_cccccc))
                .setOnBannerClickListener(new OnBannerClickListener() {
                    @Override
                    public void onBannerClick(int i) {
                        // bannerItems is null until the banner loads, so clicks on an empty banner
                        // do nothing.
                        if (!CommonUtils.isListEmpty(bannerItems)) {
                            LinkHandler.handleModelWithLogin(context, bannerItems.get(i), getFragmentManager());
                        }
                    }
                });
        // Four-column grid; nested scrolling is off so the grids scroll with the page, not on
        // their own.
        mEntryViewRv.setLayoutManager(new GridLayoutManager(context, 4));
        mEntryViewRv.setNestedScrollingEnabled(false);
        mEntryViewRv.setHasFixedSize(true);
        // Starts with five fixed local entries, which loadEntries replaces once the server
        // answers.
        entryAdapter = new HomeEntryAdapter(buildEntryList());
        entryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel item) {
                LinkHandler.handleModelWithLogin(context, item, getFragmentManager());
            }
        });
        mEntryViewRv.setAdapter(entryAdapter);
        mHotLoanRv.setLayoutManager(new GridLayoutManager(context, 2));
        mHotLoanRv.setNestedScrollingEnabled(false);
        mHotLoanRv.setHasFixedSize(true);
        hotLoanAdapter = new HotLoanAdapter();
        hotLoanAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel item) {
                LinkHandler.handleModelWithLogin(context, item, getFragmentManager());
            }
        });
        mHotLoanRv.setAdapter(hotLoanAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecommendLoanRv.setNestedScrollingEnabled(false);
        mRecommendLoanRv.setHasFixedSize(true);
        mRecommendLoanRv.setLayoutManager(layoutManager);
        recommendAdapter = new LoanItemAdapter(context);
        recommendAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel item) {
                LinkHandler.handleModelWithLogin(context, item, getFragmentManager());
            }
        });
        mRecommendLoanRv.setAdapter(recommendAdapter);
        // Adds a 10dp gap in the background color between recommended items, with none after the
        // last.
        SpaceItemDecoration decoration = new SpaceItemDecoration(
                1,
                ContextCompat.getColor(context, R.color.gjj_def_bg_4));
        decoration.skipLastItem();
        decoration.setDividerSize(CommonUtils.dpToPx(10.0F));
        mRecommendLoanRv.addItemDecoration(decoration);
        // The advertisement needs both the helper's own check and the more-products flag.
        if (HomeAdvertisementHelper.shouldShowAdvertisement() && moreProductVisible) {
            HomeAdvertisementHelper.show(context, getFragmentManager(), this);
        }
        // Inflates the stub that holds the notice view.
        View inflate = mLoanViewStub.inflate();
        noticeView = (NoticeView) inflate.findViewById(R.id.notice_view);

        // Clicks on these three views are routed to onClick.
        setOnClickListeners(
                mHomeCityTv,
                mHomeMessageIv,
                mMoreLoanProductTv
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // A forced update is re-checked on every resume, so leaving the app does not dismiss it.
        if (AppUpdateHelper.isForceUpdate(updateInfo)) {
            AppUpdateHelper.checkUpdate(context, updateInfo, updateDialog);
        }
        startBannerAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBannerAutoPlay();
    }

    @Override
    public void onDestroyView() {
        // Unbinding must come first; the banner guard further down relies on the binding having
        // been released.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (locationManager != null) {
            // Dropping the callback keeps late location results from reaching a fragment without a
            // view.
            locationManager.clearCallback();
        }
        stopBannerAutoPlay();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Inside a pager, autoplay runs only while this page is visible.
        if (isVisibleToUser) {
            startBannerAutoPlay();
        } else {
            stopBannerAutoPlay();
        }
    }

    @Override
    protected void initArguments() {
        // Only tryLoad drives the refresh spinner; the other loads update their sections quietly
        // and ignore failures.
        loadAccountInfo();
        tryLoad();
        loadEntries();
        loadRecommendLoans();
        loadHotLoans();
        loadNotices();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_home_city:
                // Request code 0 is matched in onActivityResult to read the chosen city.
                launchActivityForResult(CityChooseActivity.class, 0);
                break;
            case R.id.iv_home_message:
                // Opens messages only for a logged-in user, and clears the unread badge at the
                // same time.
                if (LoginNavigator.ensureLoggedIn(getFragmentManager())) {
                    openActivity(MyMessageActivity.class);
                    hideMessageBadge();
                }
                break;
            case R.id.tv_more_loan_product:
                // Opens the link of the last loaded recommended-loan group.
                LinkHandler.handleModel(context, LinkHandler.toUniversalModel(moreProductGroup));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            locationManager.requestLocationPermission(this);
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 0: // 城市改变
                    // The chosen city is copied into a new entity (code, name, id) before it is
                    // posted, and only when it has a name.
                    SupportCity.ListEntity city = (SupportCity.ListEntity) data.getSerializableExtra("entity");
                    if (city != null && StringUtil.isNotBlank(city.ccityname)) {
                        EventBus.getInstance().post(new CityChangeEvent(new SupportCity.ListEntity(city.ccitycode, city.ccityname, city.icityid)));
                    }
                    break;
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Location starts only for request code 100.
        if (requestCode == 100) {
            locationManager.start();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        if (requestCode == 100) {
            String msg = "请到设置中打开定位权限";
            // On denial for code 100, a dialog asks the user to enable location in settings.
            PermissionHelper.showSettingsDialog(this, msg, R.string.confirm, R.string.cancel, null, list);
        }
    }

    private void loadCityList() {
        // The cached list is tried first; the network is used only when the cache is empty or
        // missing.
        List<SupportCity.ListEntity> list = JsonUtil.parseList(CacheManager.getInstance().get
                ("CITY_CODE_LIST"), SupportCity.ListEntity.class);
        if (CommonUtils.isListNotEmpty(list)) {
            updateCityIfChanged(city, list);
        } else {
            RetrofitManager.getInstance().create(ApiService.class).getCityList("")
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiObserver<CityListModel>() {
                        @Override
                        public void onSuccess(CityListModel result, String msg) {
                            if (CommonUtils.isListNotEmpty(result.list)) {
                                updateCityIfChanged(city, result.list);
                                // The list is cached only when it is non-empty, with a lifetime
                                // value of 86400.
                                CacheManager.getInstance().put("CITY_CODE_LIST",
                                        JsonUtil.toJsonList(result.list), 86400);
                            }
                        }
                    });
        }
    }

    private void updateCityIfChanged(String city, List<SupportCity.ListEntity> list) {
        SupportCity.ListEntity entity = findCityByName(city, list);
        // The comparison ignores case, e.g. a fix of "Hangzhou" against header text "hangzhou"
        // shows no dialog.
        if (entity != null && !mHomeCityTv.getText().toString().equalsIgnoreCase(entity
                .ccityname)) {
            showCityChangeDialog(entity);
        }
    }

    private SupportCity.ListEntity findCityByName(String target, List<SupportCity.ListEntity>
            list) {
        // Returns null for a blank name or an empty list; null entries are skipped, and the first
        // case-insensitive match wins.
        if (StringUtil.isBlank(target) || CommonUtils.isListEmpty(list)) {
            return null;
        }
        for (SupportCity.ListEntity item : list) {
            if (item != null && target.equalsIgnoreCase(item.ccityname)) {
                return item;
            }
        }
        return null;
    }

    private void showCityChangeDialog(final SupportCity.ListEntity entity) {
        // Stored in a field so the dialog's reused listeners see the newest entity.
        cityDialogEntity = entity;
        if (cityDialog == null) {
            cityDialog = new AlertDialog.Builder(getContext())
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppHelper.saveUserString("PARAMS_USER_CITY", cityDialogEntity.ccityname);
                            AppHelper.saveUserString("PARAMS_USER_CITYCODE", cityDialogEntity.ccitycode);
                            EventBus.getInstance().post(new CityChangeEvent(cityDialogEntity));
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling records the time that setListeners checks before asking
                            // for location again.
                            cityDialog.cancel();
                            // 记录取消时间，当天不再弹出定位弹窗
                            PrefsUtil.putString
                                    ("HOME_LOCATION_DIALOG_SHOW_TIME", DateFormatter
                                            .getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                        }
                    }).setCancelable(false).create();
        }
        cityDialog.setTitle("");
        // The message is rebuilt on each call with the new city; show is skipped if the dialog is
        // already open, so repeated fixes do not stack dialogs.
        cityDialog.setMessage(StringUtil.getResString(R.string.dialog_msg_location_changed, entity
                .ccityname));
        if (!cityDialog.isShowing()) {
            cityDialog.show();
        }
    }


    /**
     * 获取信息
     */
    public void tryLoad() {
        if (!checkNetwork()) {
            // With no network, the spinner is stopped and the banner keeps its old data.
            mRefreshHomeLayout.setRefreshing(false);
        } else {
            mRefreshHomeLayout.setRefreshing(true);
            // 广告
            homeApi.getHomeBanner(moreProductVisible ? 1 : 0, "loan_index_banner")
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiObserver<GroupModel>() {
                        @Override
                        public void onSuccess(GroupModel result, String msg) {
                            // The spinner is finished on both success and failure.
                            mRefreshHomeLayout.finishRefresh(null);
                            bannerItems = result.contents;
                            mHomeBanner.setData(bannerItems);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                            mRefreshHomeLayout.finishRefresh(null);
                            showToast(msg);
                        }
                    });
        }
    }

    //region Event subscribe

    @Subscribe
    public void onCityChangeEvent(CityChangeEvent event) {
        // Both the dialog's confirm button and the city chooser post this event.
        mHomeCityTv.setText(event.getCity().ccityname);
    }

    @Subscribe
    public void onMessageDeliver(MessageEvent event) {
        if (messageBadge == null) {
            messageBadge = new BadgeTextView(context);
            messageBadge.setTargetView(mHomeMessageIv);
            messageBadge.setBadgeMargin(17, 17, 17, 17);
            messageBadge.setWidth(CommonUtils.dpToPx(8.0F));
            messageBadge.setHeight(CommonUtils.dpToPx(8.0F));
            messageBadge.setHideOnNull(false);
        }
        // A value of 1 shows the badge; any other value hides it but keeps its space.
        messageBadge.setVisibility(event.getValue() == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private void hideMessageBadge() {
        // Hides the badge only if it exists and is currently shown.
        if (messageBadge != null && messageBadge.isShown()) {
            messageBadge.setVisibility(View.INVISIBLE);
        }
    }
    //endregion


    //region Banner methods

    private class ImageBannerHolder implements BannerViewFactory<UniversalModel> {

        @Override
        public void bindView(Context context, UniversalModel data, View view) {
            // With no image, the placeholder set in createView stays.
            if (data != null && StringUtil.isNotBlank(data.image)) {
                ((SimpleDraweeView) view).setImageURI(LinkHandler.parseCurrentUri(data.image));
            }
        }

        @Override
        public View createView(Context context) {
            // Each page fades in over 300 ms, and loading and failure both show the same drawable,
            // stretched with FIT_XY.
            SimpleDraweeView view = new SimpleDraweeView(context);
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            hierarchy.setFadeDuration(300);
            hierarchy.setPlaceholderImage(R.drawable.default_around_service2, ScalingUtils.ScaleType.FIT_XY);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            hierarchy.setFailureImage(R.drawable.default_around_service2, ScalingUtils.ScaleType.FIT_XY);
            return view;
        }
    }

    private void startBannerAutoPlay() {
        // The guard is needed because onDestroyView calls this after ButterKnife has cleared the
        // bound fields.
        if (mHomeBanner != null) {
            mHomeBanner.startAutoPlay();
        }
    }

    private void stopBannerAutoPlay() {
        if (mHomeBanner != null) {
            mHomeBanner.stopAutoPlay();
        }
    }

    //endregion


    //region Entry 入口相关

    @BindView(R.id.rv_chanel)
    RecyclerView mEntryViewRv;

    /**
     * Local fallback list of five entries shown until loadEntries replaces it.
     */
    private List<UniversalModel> buildEntryList() {
        List<UniversalModel> modelList = new ArrayList<>(5);
        modelList.add(new UniversalModel(1, 1, "查社保"));
        modelList.add(new UniversalModel(0, 0, "代缴"));
        modelList.add(new UniversalModel(0, 0, "信用卡"));
        modelList.add(new UniversalModel(1, 0, "金融工具"));
        modelList.add(new UniversalModel(1, 0, "全部服务"));
        return modelList;
    }

    private void loadEntries() {
        int sst = moreProductVisible ? 1 : 0;
        homeApi.getHomeEntry(sst, "loan_index_entry")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel result, String msg) {
                        // The server's list replaces the fallback entries.
                        entryAdapter.setData(result.contents);
                    }
                });
    }

    //endregion


    //region Recommend 推荐贷款相关

    @BindView(R.id.tv_recommend_loan_title)
    TextView mRecommendLoanTv;
    @BindView(R.id.rv_recommend_loan)
    RecyclerView mRecommendLoanRv;
    @BindView(R.id.tv_more_loan_product)
    TextView mMoreLoanProductTv;

    private void loadRecommendLoans() {
        int sst = moreProductVisible ? 1 : 0;
        homeApi.getHomeLoan(sst, "loan_index_select_loan")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel result, String msg) {
                        // The group is kept so the more-products link can open it later.
                        moreProductGroup = result;
                        mRecommendLoanTv.setText(moreProductGroup.title);
                        recommendAdapter.setData(moreProductGroup.contents);
                    }
                });
    }

    //endregion

    //region Hot 热门贷款相关

    @BindView(R.id.tv_hot_loan_title)
    TextView mHotLoanTv;
    @BindView(R.id.rv_hot_loan)
    RecyclerView mHotLoanRv;

    private void loadHotLoans() {
        int sst = moreProductVisible ? 1 : 0;
        // Same endpoint as the recommended loans, but a different position key fills the hot-loan
        // grid.
        homeApi.getHomeLoan(sst, "loan_index_hot_list")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel result, String msg) {
                        mHotLoanTv.setText(result.title);
                        hotLoanAdapter.setData(result.contents);
                    }
                });
    }

    //endregion

    private void loadNotices() {
        homeApi.getHotNews("loan_index_hot_list_information")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel result, String msg) {
                        // An empty result leaves the current notices in place.
                        if (CommonUtils.isListNotEmpty(result.contents)) {
                            noticeView.setNotices(extractTitles(result.contents));
                        }
                    }
                });
    }

    private List<String> extractTitles(List<UniversalModel> contents) {
        // Returns null for an empty list; null items and blank titles are skipped, e.g. items
        // titled "A", "" and a null item give ["A"].
        if (CommonUtils.isListEmpty(contents)) return null;
        List<String> titles = new ArrayList<>();
        for (UniversalModel item : contents) {
            if (item != null && !StringUtil.isBlank(item.title)) {
                titles.add(item.title);
            }
        }
        return titles;
    }

    private void loadAccountInfo() {
        // Only logged-in users are queried; the account list is stored as JSON under ACCOUNT_INFO.
        if (LoginNavigator.isLoggedIn()) {
            RetrofitManager.getInstance().create(UserApiService.class).getUserAccountInfo("")
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiObserver<GjjDefaultUserData>() {
                        @Override
                        public void onSuccess(GjjDefaultUserData result, String msg) {
                            PrefsUtil.putString("ACCOUNT_INFO", JsonUtil.toJsonList(result
                                    .accountList));
                        }
                    });
        }
    }

    @Subscribe
    public void onLoginSuccessEvent(LoginSuccessEvent2 event) {
        // A new login reloads the stored account list.
        loadAccountInfo();
    }

    @Subscribe
    public void onLoginOutEvent(LogoutEvent event) {
        hideMessageBadge();
        // Logout clears the badge and the stored account list.
        PrefsUtil.removePref("ACCOUNT_INFO");
    }

    @Subscribe
    public void onChangeAccountEvent(ChangeAccountEvent event) {
        // Switching accounts reloads the stored account list.
        loadAccountInfo();
    }

}
