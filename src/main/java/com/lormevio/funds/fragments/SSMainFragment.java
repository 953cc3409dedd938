/*
 * Runs a home screen with an auto-playing image banner, a five-column entry grid, a two-column
 * hot-loan grid, a recommended-loan list, a news ticker, a city label and a message icon.
 * initArguments starts six independent network loads, and pull-to-refresh runs initArguments
 * again; each response fills its own adapter or view. Location runs as a chain: the permission is
 * requested in setListeners, a grant starts the location manager, its callback stores cityName,
 * and locateCity matches that name against a city list that comes from the cache or the network. A
 * dialog then offers to switch the city. Methods marked @Subscribe react to bus events by updating
 * the city label and the message badge and by reloading or clearing the saved account data.
 * loanPageShown must be set before the view and the loaders read it.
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
import com.lormevio.busevents.LoginSuccessEvent;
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
import com.lormevio.util.AppHelper;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.DateFormatter;
import com.lormevio.util.JsonUtil;
import com.lormevio.util.LinkHandler;
import com.lormevio.util.LoginNavigator;
import com.lormevio.util.PermissionHelper;
import com.lormevio.util.PrefsUtil;
import com.lormevio.util.StringUtil;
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
import com.squareup.otto.Subscribe;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PermissionHelper.PermissionCallbacks so that the location-permission outcome comes
 * back through onPermissionsGranted or onPermissionsDenied, with this fragment passed as the
 * callback target.
 */
public class SSMainFragment extends LazyPagerFragment implements PermissionHelper.PermissionCallbacks {


    /**
     * The bound views are assigned by SSMainFragment_ViewBinding and set back to null on unbind.
     * pauseBanner and resumeBanner check mHomeBanner for null because they can run when no view
     * exists.
     */
    @BindView(R.id.banner_home_ss)
    SimpleBanner<UniversalModel> mHomeBanner;
    @BindView(R.id.tv_home_city)
    TextView mHomeCityTv;
    @BindView(R.id.iv_home_message)
    ImageView mHomeMessageIv;
    @BindView(R.id.rv_chanel)
    RecyclerView mEntryViewRv;
    @BindView(R.id.rv_hot_loan)
    RecyclerView mHotLoanRv;
    @BindView(R.id.tv_hot_loan_title)
    TextView mHotLoanTv;
    @BindView(R.id.rv_recommend_loan)
    RecyclerView mRecommendLoanRv;
    @BindView(R.id.tv_recommend_loan_title)
    TextView mRecommendLoanTv;
    @BindView(R.id.tv_more_loan_product)
    TextView mMoreLoanProductTv;
    @BindView(R.id.refresh_home_layout)
    RefreshLayout mRefreshHomeLayout;
    /**
     * Inflated exactly once in initView. A ViewStub replaces itself in its parent when inflated,
     * so a second inflate on the same stub would fail.
     */
    @BindView(R.id.vs_loan_product_list)
    ViewStub mLoanViewStub;

    private Unbinder unbinder;
    private HomeApiService homeApiService;

    private LocationManager2 locationManager;
    /**
     * Holds the last non-blank city reported by the location callback. locateCity reads it, and so
     * does the asynchronous city-list response, which may arrive later.
     */
    private String cityName;
    /**
     * Read by every home request and by initView, so it has to be set in initData before either of
     * them runs.
     */
    private boolean loanPageShown;

    /**
     * Holds the exact list passed to the banner, so that a banner click position indexes the same
     * items that were shown.
     */
    private List<UniversalModel> bannerItems;
    /**
     * Holds the last successful recommended-loan group and stays null until the first response.
     * The more-loans link turns it into a link model.
     */
    private GroupModel selectedLoanGroup;

    // Entry views
    private HomeEntryAdapter entryAdapter;

    // Hot loans views
    private HotLoanAdapter hotLoanAdapter;

    // Recommend loans views
    private LoanItemAdapter recommendLoanAdapter;
    /**
     * Lives inside the inflated stub layout, not in the bound layout, which is why it is looked up
     * by hand and is not unbound.
     */
    NoticeView noticeView;
    /**
     * Created lazily on the first MessageEvent and attached to the message icon, so it stays null
     * until then.
     */
    private BadgeTextView messageBadge;

    // Dialogs
    private AlertDialog cityDialog;
    /**
     * Created only when setListeners finds a newer version, and reused afterwards.
     */
    private UpdateDialog updateDialog;
    /**
     * Loaded from preferences in setListeners, then checked again on each resume for a forced
     * update.
     */
    private UpdateModel updateInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_ss;
    }

    @Override
    protected void initData() {
        super.initData();
        // Whether the loan page is shown picks the 1 or 0 flag sent with every home request, and
        // it decides whether the more-loans link and the popup ad appear.
        loanPageShown = LoanPageUtil.isLoanPageShown();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The API service is created here, so every loader that uses homeApiService depends on
        // setListeners having run first.
        homeApiService = RetrofitManager.getInstance().create(HomeApiService.class);
        locationManager = LocationManager2.getInstance();
        locationManager.setCallback(new LocationManager2.LocationCallback() {
            @Override
            public void onLocationResult(BDLocation location, boolean success) {
                // Ignores failed fixes and blank city names, so only a usable city starts the
                // matching against the city list.
                if (success && StringUtil.isNotBlank(location.getCity())) {
                    cityName = location.getCity();
                    locateCity();
                }
            }
        });

        // The city dialog's cancel button saves this time. The permission request, and with it
        // location, runs when no time is saved or when DateFormatter reports a positive difference
        // between the saved time and now under the given patterns.
        String showTime = PrefsUtil.getString("HOME_LOCATION_DIALOG_SHOW_TIME");
        if (StringUtil.isBlank(showTime)
                || DateFormatter.dateDiffMillis("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
                showTime, DateFormatter.getCurrentTime("yyyy-MM-dd HH:mm:ss")) > 0) {
            locationManager.requestLocationPermission(this);
        }

        // 检查版本更新
        updateInfo = PrefsUtil.getObject("APP_UPDATE_INFO", UpdateModel.class);
        // The update dialog is built only once, and only when the stored update info describes a
        // newer version.
        if (AppUpdateHelper.isNewerVersion(updateInfo)) {
            if (updateDialog == null) {
                updateDialog = new UpdateDialog(context, updateInfo);
            }
            AppUpdateHelper.checkUpdate(context, updateInfo, updateDialog);
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        unbinder = ButterKnife.bind(this, rootView);

        // 设置城市
        mHomeCityTv.setText(AppHelper.getUserCity());

        // The more-loans link is shown only when the loan page is enabled, which matches the rule
        // for the popup ad below.
        mMoreLoanProductTv.setVisibility(loanPageShown ? View.VISIBLE : View.GONE);
        mRefreshHomeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reruns all six loads. Only tryLoad's callbacks, or its no-network branch,
                // stop the refresh spinner.
                initArguments();
            }
        });

        // Banner
        mHomeBanner.setViewFactory(new BannerImageAdapter())
                .setSelectedIndicatorColor(ContextCompat.getColor(context, R.color.gray_777777))
                .setNormalIndicatorColor(ContextCompat.getColor(context, R.color.gray_cccccc))
                .setOnBannerClickListener(new OnBannerClickListener() {
                    // Checks for an empty list so that a click arriving before the first banner
                    // response does not index into a null or empty list.
                    @Override
                    public void onBannerClick(int position) {
                        // Positions come from the banner, so bannerItems must stay the same list
                        // that was handed to setData in tryLoad.
                        if (!CommonUtils.isListEmpty(bannerItems)) {
                            LinkHandler.handleModelWithLogin(context, bannerItems.get(position), getFragmentManager());
                        }
                    }
                });

        // Entry views
        mEntryViewRv.setLayoutManager(new GridLayoutManager(context, 5));
        // With nested scrolling turned off, the grid scrolls together with the enclosing refresh
        // layout instead of on its own. With a fixed size, adapter changes do not force a new
        // layout pass of the parent.
        mEntryViewRv.setNestedScrollingEnabled(false);
        mEntryViewRv.setHasFixedSize(true);
        // Starts with five local placeholder entries, which loadEntries replaces when its response
        // arrives.
        entryAdapter = new HomeEntryAdapter(buildEntryItems());
        entryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel item) {
                LinkHandler.handleModelWithLogin(context, item, getFragmentManager());
            }
        });
        mEntryViewRv.setAdapter(entryAdapter);

        // Hot loans use two columns. The other settings follow the entry grid.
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

        // Loan data list
        LinearLayoutManager llm = new LinearLayoutManager(context);
        // The list grows to its full height inside the page rather than scrolling separately.
        mRecommendLoanRv.setNestedScrollingEnabled(false);
        mRecommendLoanRv.setHasFixedSize(true);
        mRecommendLoanRv.setLayoutManager(llm);
        recommendLoanAdapter = new LoanItemAdapter(context);
        recommendLoanAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel item) {
                LinkHandler.handleModelWithLogin(context, item, getFragmentManager());
            }
        });
        mRecommendLoanRv.setAdapter(recommendLoanAdapter);

        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(1,
                ContextCompat.getColor(context, R.color.gjj_def_bg_4));
        // Together these settings draw a 10 dp gap between recommended-loan rows but none after
        // the last row.
        spaceItemDecoration.skipLastItem();
        spaceItemDecoration.setDividerSize(CommonUtils.dpToPx(10.0F));
        mRecommendLoanRv.addItemDecoration(spaceItemDecoration);

        // 首页弹窗广告
        if (HomeAdvertisementHelper.shouldShowAdvertisement() && loanPageShown) {
            // The popup ad needs both the helper's own condition and the enabled loan page.
            HomeAdvertisementHelper.show(context, getFragmentManager(), this);
        }

        // The notice view exists only after this inflate, so loadNews must not update it before
        // initView has finished.
        View loanViewStub = mLoanViewStub.inflate();
        noticeView = (NoticeView) loanViewStub.findViewById(R.id.notice_view);

        // Sends clicks on the city label, the message icon and the more-loans link to onClick
        // below.
        setOnClickListeners(mHomeCityTv, mHomeMessageIv, mMoreLoanProductTv);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume so that a forced update cannot be left behind by leaving the app
        // and coming back.
        if (AppUpdateHelper.isForceUpdate(updateInfo)) {
            // 强制更新
            AppUpdateHelper.checkUpdate(context, updateInfo, updateDialog);
        }
        resumeBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseBanner();
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets all bound views to null, and clearing the location callback stops late
        // location results from touching those views.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (locationManager != null){
            locationManager.clearCallback();
        }
        pauseBanner();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before a view exists or after it is gone, and the null checks in
        // the banner helpers cover both cases.
        if (isVisibleToUser) {
            resumeBanner();
        } else {
            pauseBanner();
        }
    }

    @Override
    protected void initArguments() {
        // The six requests run independently with no fixed order of responses. Each is tied to
        // DESTROY_VIEW, so its callback is dropped once the view is destroyed.
        loadUserAccount();
        tryLoad();   // 轮换图
        loadEntries();
        loadRecommendLoans();
        loadHotLoans();
        loadNews();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_home_city:
                // Request code 0 matches case 0 in onActivityResult, which reads the chosen city.
                launchActivityForResult(CityChooseActivity.class, 0);
                break;
            case R.id.iv_home_message:
                // Opens the messages and clears the badge only when ensureLoggedIn returns true.
                if (LoginNavigator.ensureLoggedIn(getFragmentManager())) {
                    openActivity(MyMessageActivity.class);
                    hideMessageBadge();
                }
                break;
            case R.id.tv_more_loan_product:
                // Builds a link from the recommended-loan group, so its result depends on
                // loadRecommendLoans having succeeded.
                LinkHandler.handleModel(context, LinkHandler.toUniversalModel(selectedLoanGroup));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch runs for request code 16061 whatever the result code, and asks for the
        // location permission again.
        if (requestCode == 16061) {
            locationManager.requestLocationPermission(this);
        }

        // Only a successful result that carries data is handled. A cancelled city picker changes
        // nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 0: {
                    SupportCity.ListEntity city = (SupportCity.ListEntity)
                            data.getSerializableExtra("entity");
                    if (city != null && StringUtil.isNotBlank(city.ccityname)) {
                        // Copies the code, name and id into a new entity and posts it. The
                        // city-change handler below then sets the label when the event is
                        // delivered.
                        SupportCity.ListEntity newCity = new SupportCity.ListEntity(city.ccitycode,
                                city.ccityname, city.icityid);
                        EventBus.getInstance().post(new CityChangeEvent(newCity));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only request code 100, the location request, starts locating. Other codes are ignored
        // here.
        if (requestCode == 100) {
            locationManager.start();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 100) {
            // A denied location request leads to a dialog that points the user to the system
            // settings. No other request code shows it.
            PermissionHelper.showSettingsDialog(this, "请到设置中打开定位权限",
                    R.string.confirm, R.string.cancel, null, perms);
        }
    }

    /**
     * Uses the cached city list when it has entries. Otherwise it fetches the list, matches
     * against it and caches it, so later fixes can skip the network.
     */
    private void locateCity() {
        List<SupportCity.ListEntity> cities = JsonUtil.parseList(CacheManager.getInstance().get("CITY_CODE_LIST"),
                SupportCity.ListEntity.class);
        if (CommonUtils.isListNotEmpty(cities)) {
            updateCityIfNeeded(cityName, cities);
        } else {
            RetrofitManager.getInstance().create(ApiService.class).getCityList("")
                    .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiObserver<CityListModel>() {
                        @Override
                        public void onSuccess(CityListModel data, String message) {
                            // An empty response is neither matched nor cached, so the next fix
                            // tries the network again.
                            if (CommonUtils.isListNotEmpty(data.list)) {
                                updateCityIfNeeded(cityName, data.list);
                                CacheManager.getInstance().put("CITY_CODE_LIST",
                                        JsonUtil.toJsonList(data.list), 86400);
                            }
                        }
                    });
        }
    }

    /**
     * Shows the dialog only when the located city is in the list and differs, ignoring case, from
     * the label. For example, a fix of "Wuhan" with the label "wuhan" shows no dialog.
     */
    private void updateCityIfNeeded(String city, List<SupportCity.ListEntity> cities) {
        SupportCity.ListEntity entity = findCity(city, cities);
        if (entity != null && !mHomeCityTv.getText().toString().equalsIgnoreCase(entity.ccityname)) {
            showCityChangeDialog(entity);
        }
    }

    /**
     * Returns the first entry whose name matches the city ignoring case, and skips null entries.
     * It returns null for a blank city, an empty list or no match.
     */
    private SupportCity.ListEntity findCity(String city, List<SupportCity.ListEntity> cities) {
        if (StringUtil.isBlank(city) || CommonUtils.isListEmpty(cities)) {
            return null;
        }

        for (SupportCity.ListEntity entity : cities) {
            if (entity != null && city.equalsIgnoreCase(entity.ccityname)) {
                return entity;
            }
        }

        return null;
    }

    /**
     * The dialog is built once and reused, and each call only replaces its message. The isShowing
     * check stops repeated fixes from showing it twice.
     */
    private void showCityChangeDialog(final SupportCity.ListEntity entity) {
        if (cityDialog == null) {
            cityDialog = new AlertDialog.Builder(getContext())
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 保存地理位置相关信息
                            AppHelper.saveUserString("PARAMS_USER_CITY", entity.ccityname);
                            // Saves the chosen city's name and code for the user, then posts the
                            // change so the label and any other subscribers update.
                            AppHelper.saveUserString("PARAMS_USER_CITYCODE", entity.ccitycode);
                            EventBus.getInstance().post(new CityChangeEvent(entity));
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cityDialog.cancel();
                            // Saving the time here is what setListeners later reads to decide
                            // whether to ask for location again.
                            PrefsUtil.putString("HOME_LOCATION_DIALOG_SHOW_TIME",
                                    DateFormatter.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                        }
                    })
                    .setCancelable(false)
                    .create();
        }

        cityDialog.setTitle("");
        cityDialog.setMessage(StringUtil.getResString(R.string.dialog_msg_location_changed,
                entity.ccityname));
        if (!cityDialog.isShowing()) {
            // 显示选择对话框
            cityDialog.show();
        }
    }

    /**
     * 轮播图
     */
    public void tryLoad() {
        // With no network, no request is sent and the spinner is turned off directly.
        if (checkNetwork()) {
            mRefreshHomeLayout.setRefreshing(true);

            // The banner request sends 1 or 0 for loanPageShown together with the slot key. The
            // other home loaders send the same flag.
            homeApiService.getHomeBanner(loanPageShown ? 1 : 0, "si_index_banner")
                    .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiObserver<GroupModel>() {
                        @Override
                        public void onSuccess(GroupModel data, String message) {
                            // Success and failure both end the refresh, so the spinner stops
                            // whatever the outcome.
                            mRefreshHomeLayout.finishRefresh(null);

                            // Updates bannerItems and the banner data together so that click
                            // positions stay aligned with what is shown.
                            bannerItems = data.contents;
                            mHomeBanner.setData(bannerItems);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            super.onFailure(code, message);
                            mRefreshHomeLayout.finishRefresh(null);
                            showToast(message);
                        }
                    });

        } else {
            mRefreshHomeLayout.setRefreshing(false);
        }
    }

    @Subscribe
    public void onCityChangeEvent(CityChangeEvent changeEvent) {
        // Shows the name of the city carried by the event, whether it came from the picker or from
        // the location dialog.
        mHomeCityTv.setText(changeEvent.getCity().ccityname);
    }

    @Subscribe
    public void onMessageDeliver(MessageEvent messageEvent) {
        // The badge is created on the first event with an 8 dp size and attached to the message
        // icon. Later events only change its visibility.
        if (messageBadge == null) {
            messageBadge = new BadgeTextView(context);
            messageBadge.setTargetView(mHomeMessageIv);
            messageBadge.setBadgeMargin(17, 17, 17, 17);
            messageBadge.setWidth(CommonUtils.dpToPx(8.0F));
            messageBadge.setHeight(CommonUtils.dpToPx(8.0F));
            messageBadge.setHideOnNull(false);
        }
        // A value of 1 shows the dot, and any other value hides it. INVISIBLE keeps its space in
        // the layout.
        messageBadge.setVisibility(messageEvent.getValue() == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private void hideMessageBadge() {
        // Does nothing if no badge exists yet or if it is already hidden.
        if (messageBadge != null && messageBadge.isShown()) {
            messageBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * BannerView image loader
     */
    private class BannerImageAdapter implements BannerViewFactory<UniversalModel> {

        /**
         * When the model is null or its image is blank, nothing is set, so the view keeps whatever
         * it already shows.
         */
        @Override
        public void bindView(Context context, UniversalModel universalModel, View imageView) {
            if (universalModel != null) {
                if (StringUtil.isNotBlank(universalModel.image)) {
                    ((SimpleDraweeView) imageView).setImageURI(
                            LinkHandler.parseCurrentUri(universalModel.image));
                }
            }
        }

        /**
         * Each banner page is a drawee that shows the default drawable, stretched to fit, while it
         * loads or when loading fails, and fades the real image in over 300 ms.
         */
        @Override
        public View createView(Context context) {
            SimpleDraweeView imageView = new SimpleDraweeView(context);
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            // Both placeholder and failure images use the default drawable with the same scale
            // type.
            hierarchy.setFadeDuration(300);
            hierarchy.setPlaceholderImage(R.drawable.default_around_service2, ScalingUtils.ScaleType.FIT_XY);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            hierarchy.setFailureImage(R.drawable.default_around_service2, ScalingUtils.ScaleType.FIT_XY);
            return imageView;
        }
    }

    /**
     * Supplies five placeholder entries so the grid is filled before the network response.
     * loadEntries replaces them on success.
     */
    private List<UniversalModel> buildEntryItems() {
        List<UniversalModel> items = new ArrayList<>(5);
        items.add(new UniversalModel(1, 1, "查社保"));
        items.add(new UniversalModel(0, 0, "代缴"));
        items.add(new UniversalModel(0, 0, "信用卡"));
        items.add(new UniversalModel(1, 0, "金融工具"));
        items.add(new UniversalModel(1, 0, "全部服务"));

        return items;
    }

    private void loadEntries() {
        homeApiService.getHomeEntry(loanPageShown ? 1 : 0, "si_index_entry")
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String message) {
                        // Only success updates the grid. On failure the placeholders or the
                        // previous data stay.
                        entryAdapter.setData(data.contents);
                    }
                });
    }

    private void loadRecommendLoans() {
        homeApiService.getHomeLoan(loanPageShown ? 1 : 0, "si_index_select_loan")
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String message) {
                        // Kept as well as displayed, because the more-loans link is built from
                        // this group.
                        selectedLoanGroup = data;
                        mRecommendLoanTv.setText(selectedLoanGroup.title);
                        recommendLoanAdapter.setData(selectedLoanGroup.contents);
                    }
                });
    }

    private void loadHotLoans() {
        // Uses the same endpoint as the recommended loans but a different slot key, and fills the
        // hot-loan grid and its title.
        homeApiService.getHomeLoan(loanPageShown ? 1 : 0, "si_index_loan_list")
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String message) {
                        mHotLoanTv.setText(data.title);
                        hotLoanAdapter.setData(data.contents);
                    }
                });
    }

    /**
     * Does nothing when logged out. Otherwise it stores the account list as JSON under
     * ACCOUNT_INFO, which the logout handler removes.
     */
    private void loadUserAccount() {
        if (!LoginNavigator.isLoggedIn()) {
            return;
        }

        RetrofitManager.getInstance().create(UserApiService.class).getUserAccountInfo("")
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GjjDefaultUserData>() {
                    @Override
                    public void onSuccess(GjjDefaultUserData data, String message) {
                        PrefsUtil.putString("ACCOUNT_INFO",
                                JsonUtil.toJsonList(data.accountList));
                    }
                });
    }

    private void loadNews() {
        homeApiService.getHotNews("si_index_select_loan_information")
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String message) {
                        // An empty response leaves the previous notices in place.
                        if (CommonUtils.isListNotEmpty(data.contents)) {
                            noticeView.setNotices(extractTitles(data.contents));
                        }
                    }
                });

    }

    /**
     * Returns null for an empty input and skips null models and blank titles. For example, titles
     * "A", blank and "B" give ["A", "B"].
     */
    private List<String> extractTitles(List<UniversalModel> contents) {
        if (CommonUtils.isListEmpty(contents)) {
            return null;
        }

        List<String> titles = new ArrayList<>();
        for (UniversalModel model : contents) {
            if (model != null && !StringUtil.isBlank(model.title)) {
                titles.add(model.title);
            }
        }

        return titles;
    }

    @Subscribe
    public void onLoginSuccessEvent(LoginSuccessEvent loginSuccessEvent) {
        // Logging in and changing accounts both refresh the stored account list.
        loadUserAccount();
    }

    @Subscribe
    public void onLoginOutEvent(LogoutEvent logoutEvent) {
        hideMessageBadge();
        // Logging out hides the message dot and removes the stored account list.
        PrefsUtil.removePref("ACCOUNT_INFO");
    }

    @Subscribe
    public void onChangeAccountEvent(ChangeAccountEvent changeAccountEvent) {
        loadUserAccount();
    }

    private void pauseBanner() {
        if (mHomeBanner != null) {
            mHomeBanner.stopAutoPlay();
        }
    }

    private void resumeBanner() {
        if (mHomeBanner != null) {
            mHomeBanner.startAutoPlay();
        }
    }
}
