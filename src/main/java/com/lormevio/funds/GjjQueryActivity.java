/*
 * Shows one or more housing fund accounts on a pull-to-zoom screen and keeps them up to date. A
 * pull, an account change or a re-fetch calls refreshAccount, which starts a worker thread that
 * posts the query form and blocks on a ResultWaiter until it is notified. A successful response
 * refills queryList, the account pager, the banner and both loan lists. The refresh icon on each
 * page leads through fetchAccount to requestCaptchaLogin, which asks the server to re-fetch the
 * account, may require a captcha or show an error guide, and then forces another query. The scroll
 * position sets the scrim alpha, the status bar colour and the toolbar background.
 */
package com.lormevio.funds;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.lormevio.adapter2.ViewListPagerAdapter;
import com.lormevio.apiservice.ApiService;
import com.lormevio.apiservice.HomeApiService;
import com.lormevio.busevents.AccountRefreshEvent;
import com.lormevio.busevents.AccountUpdateEvent;
import com.lormevio.busevents.ChangeAccountEvent;
import com.lormevio.common.EventBus;
import com.lormevio.common.EventTracker;
import com.lormevio.data.DetailAdvertisementModel;
import com.lormevio.data.DetailGjjloanAdvertisementModel;
import com.lormevio.data.ErrorGuideItem;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.data.GjjLoginConfig;
import com.lormevio.data.GjjQueryData;
import com.lormevio.data.GjjUserData;
import com.lormevio.data.GroupModel;
import com.lormevio.data.LoanListItemData;
import com.lormevio.data.RequestMsg;
import com.lormevio.data.UniversalModel;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.nets.ResultWaiter;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.ui.BalanceAnimator;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.ErrorGuideDialog;
import com.lormevio.ui.PullRefreshLayout.CircleProgressBar;
import com.lormevio.ui.PullRefreshLayout.PullStretchLayout;
import com.lormevio.ui.PullRefreshLayout.PullZoomContent;
import com.lormevio.ui.PullRefreshLayout.PullZoomRefreshLayout;
import com.lormevio.ui.dialog.AccountUpdateDialog;
import com.lormevio.ui.dialog.LoadingDialog;
import com.lormevio.ui.guide.GuideBuilder;
import com.lormevio.ui.picker.ItemClickListener;
import com.lormevio.ui.viewpager.AdaptiveViewPager;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.DateFormatter;
import com.lormevio.util.JsonUtil;
import com.lormevio.util.LinkHandler;
import com.lormevio.util.PrefsUtil;
import com.lormevio.util.StringUtil;
import com.lormevio.util.ViewHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GjjQueryActivity extends FundsBaseActivity implements OnClickListener, PullZoomContent {

    /**
     * Intent extra keys. readIntentParams reads them and the static create...Intent factories
     * write them, so both sides must keep using the same constants.
     */
    private static final String KEY_PARAM_USER_ACCOUNT_ID = "PARAM_USER_ACCOUNT_ID";
    private static final String KEY_PARAM_USER_CITY_CODE = "PARAM_USER_CITY_CODE";
    private static final String KEY_PARAM_AUTO_UPDATE_ACCOUNT = "PARAM_AUTO_UPDATE_ACCOUNT";
    private static final String KEY_PARAM_AUTO_UPDATE_BACK_ACCOUNT = "PARAM_AUTO_UPDATE_BACK_ACCOUNT";
    // 类型
    private static final String KEY_DEFAULT_BUSINESS_TYPE = "PARAM_DEFAULT_BUSINESS_TYPE";
    /**
     * Preference key that counts successful manual account loads. loadAccountAndWait shows the
     * refresh guide only when the stored count is exactly 1.
     */
    private static final String KEY_REFRESH_ACCOUNT_GUIDE_COUNT = "REFRESH_ACCOUNT_GUIDE_COUNT";
    private static final String TAG = "GjjQueryActivity";
    /**
     * Bound to the main looper, so the worker thread in loadAccountAndWait and the delayed steps
     * in requestCaptchaLogin can run their view work on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * loanLayout holds both loan lists and is revealed only by fillLoanList when showLayout is
     * true. bannerLayout stays hidden until showBanner has pages to show.
     */
    private FrameLayout loanLayout, bannerLayout;
    /**
     * 刷新根布局
     */
    private PullZoomRefreshLayout refreshLayout;
    private SimpleDraweeView captchaImage;
    private EditText captchaEdit;
    private TextView captchaSubmit;
    /**
     * Full captcha image URL last built by showCaptchaDialog. It is kept so a shortened form of it
     * can be logged.
     */
    private String captchaUrl;
    /**
     * 刷新或轮询过程中显示进度
     */
    private LoadingDialog loadingDialog;
    /**
     * 输入验证码dialog
     */
    private Dialog captchaDialog;
    /**
     * 标题栏
     */
    private Toolbar toolbar;
    /**
     * 账户数据第一层布局
     */
    private View detailPanel;
    /**
     * Helper text view that the first account page hands to BalanceAnimator when it animates the
     * balance.
     */
    private TextView balanceAnimView;
    /**
     * 账户数据展示层
     */
    private FrameLayout topContent;
    /**
     * 遮罩
     */
    private View scrim;
    /**
     * 刷新内容指示
     */
    private View refreshShadow;
    /**
     * Tip and arrow that showAccountData shows for parse states "0" and "-1", using parseStateDesc
     * as the text.
     */
    private TextView parseStateTip;
    private ImageView parseStateArrow;
    /**
     * 滚动范围配置
     */
    private int scrollThreshold;
    /**
     * Pixels of scroll over which the scrim fades to opaque and after which the toolbar turns
     * solid. scrollThreshold is one third of it. Both start at 0 and stay there until
     * updateScrollRange runs with a bound refreshLayout, and while either is 0 the scroll listener
     * keeps the scrim clear.
     */
    private int scrollRange;
    /**
     * 自动更新帐户
     */
    private boolean autoUpdate = false;
    /**
     * Used only when autoUpdate is on. When true, refreshCallback finishes the activity after the
     * refresh it completes. It defaults to true when the extra is absent.
     */
    private boolean autoUpdateBack = true;
    /**
     * Clears only after an auto-update run has posted fetchAccount, so an automatic fetch happens
     * at most once per activity. In manual mode it never clears, so every successful load goes
     * through the guide counter.
     */
    private boolean guidePending = true;
    /**
     * Waiter for the running account query. Each refreshAccount call replaces it, and it is marked
     * done when the query ends or is cancelled. Non-forced calls check it to refuse a second
     * overlapping query.
     */
    private ResultWaiter<Integer> refreshRequest;
    /**
     * Waiter for the running re-fetch request. Cancelling the loading dialog marks it done, so a
     * response that arrives later is ignored.
     */
    private ResultWaiter<Integer> captchaRequest;
    /**
     * 传入业务类型
     */
    private int businessType = 0;
    /**
     * 传入{@link #businessType}业务的需要验证码则为true
     */
    private boolean needAuth = false;
    /**
     * 传入公积金账户ID
     */
    private String accountId;
    /**
     * 传入城市Code(新接口)
     */
    private String cityCode;
    /**
     * 传入城市(新接口)
     */
    private String addressName;
    /**
     * Server-supplied text for the maintenance dialog. When it is empty, fetchAccount uses a
     * message built from addressName instead.
     */
    private String maintainHint;
    /**
     * 该城市是否进行维护
     */
    private boolean maintainFlag = false;
    /**
     * 解析状态
     */
    private String parseState;
    /**
     * Text shown in parseStateTip for the parse states that showAccountData displays.
     */
    private String parseStateDesc;
    /**
     * 状态栏背景色开关
     */
    private boolean statusBarBlue = false;
    /**
     * Raw JSON of the last account list. onClick passes it unchanged to the payment detail screen.
     * It is reset when a successful response carries no list.
     */
    private String accountListJson;
    /**
     * 记录当前查询的公积金账户 list--支持多账户查询
     */
    private List<GjjQueryData> queryList = new ArrayList<>();
    private AdaptiveViewPager accountPager;
    /**
     * Holds one plain View per account. setAccountList adds or removes these and hides the row
     * when there are fewer than two accounts.
     */
    private LinearLayout accountPagerDots;
    private GjjQueryAccountPagerAdapter accountPagerAdapter;
    private ViewPager bannerPager;
    private ViewListPagerAdapter bannerAdapter;
    /**
     * gjjLoanList is filled by loadGjjLoanAds and shown on tab 0. loanList is filled by
     * loadLoanAds and shown on tab 1.
     */
    private LinearLayout loanList, gjjLoanList;
    private LormevioSwitchTitle loanTitle;
    /**
     * 账户数据第二层布局
     */
    private View bottomLayout;
    /**
     * Created lazily the first time the daily update prompt appears, then reused together with its
     * listener.
     */
    private AccountUpdateDialog accountUpdateDialog;
    /**
     * True until account data has been shown once. While it is true, failed or offline loads still
     * recompute the scroll range so the empty layout scrolls correctly.
     */
    private boolean pendingLayout = true;
    /**
     * Records the toolbar state so the scroll listener changes the colour and elevation only when
     * scrollRange is crossed, not on every scroll event.
     */
    private boolean toolbarBlue = false;
    /**
     * Set when a re-fetch is sent and cleared at the start of its response, even a response that
     * is then ignored. A second tap while it is set only shows the loading toast.
     */
    private boolean captchaInProgress = false;
    /**
     * 带刷新动画的刷新回调
     */
    private LoadingDialog.DialogCallback refreshCallback = new LoadingDialog.DialogCallback() {

        // Runs when loadingDialog.complete finishes after a successful type-1 query. Auto-update
        // runs show the data with refresh false and may close the screen. Manual runs pass refresh
        // true, which the first page hands to BalanceAnimator.
        @Override
        public void onComplete() {
            showToast(getString(R.string.gjj_refresh_successs));
            // Any captcha dialog still open is closed, because the re-fetch it fed has now
            // finished.
            dismissCaptcha();
            if (autoUpdate) {
                showAccountData(businessType, false);
                if (autoUpdateBack) { //是否自动更新返回方式
                    finish();
                }
            } else {
                showAccountData(businessType, true);
            }
        }
    };

    /**
     * The order of steps matters. The intent must be read before setupToolbar picks a title by
     * businessType, and setupToolbar must run before initViews, because hideContent there uses
     * toolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gjj_query);


        readIntentParams(getIntent());

        // The shared HTTP client gets 81-second connect and read timeouts while this screen
        // exists. onDestroy sets them back to 30 seconds. Every other user of the same client sees
        // the longer timeouts in the meantime.
        HttpClientHolder.getClient().setConnectTimeout(81 * 1000, TimeUnit.MILLISECONDS);
        HttpClientHolder.getClient().setReadTimeout(81 * 1000, TimeUnit.MILLISECONDS);

        setupToolbar();
        initViews();
    }

    /**
     * A missing business-type extra reads as -1 and is replaced by getDefaultBusinessType, which
     * yields 0 or 1. An explicit value is kept as given, even outside that range. A null intent
     * leaves the field defaults: autoUpdate false, autoUpdateBack true and businessType 0.
     */
    private void readIntentParams(Intent intent) {
        if (intent != null) {
            accountId = intent.getStringExtra(KEY_PARAM_USER_ACCOUNT_ID);
            cityCode = intent.getStringExtra(KEY_PARAM_USER_CITY_CODE);
            autoUpdate = intent.getBooleanExtra(KEY_PARAM_AUTO_UPDATE_ACCOUNT, false);
            autoUpdateBack = intent.getBooleanExtra(KEY_PARAM_AUTO_UPDATE_BACK_ACCOUNT, true);
            businessType = intent.getIntExtra(KEY_DEFAULT_BUSINESS_TYPE, -1);
            if (businessType == -1) {
                businessType = getDefaultBusinessType();
            }
        }
    }

    /**
     * Chooses the title by business type, with separate branches for 0, 1 and any other value. The
     * toolbar is then installed as the action bar.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (businessType == 0) {
            toolbar.setTitle("");
        } else if (businessType == 1) {
            toolbar.setTitle("");
        } else {
            toolbar.setTitle("");
        }
        setSupportActionBar(toolbar);
    }

    /**
     * Called after each successful query that returned accounts, and only in gjj or loan mode.
     * Nothing is requested without a connection. bindUntilEvent(DESTROY) drops the subscription
     * when the activity is destroyed, so onSuccess does not run after that.
     */
    private void loadBanner() {
        if (checkNetworkConnected()) {
            // 加载公积金广告
            RetrofitManager.getInstance().create(ApiService.class)
                    .getLocationContent("detail_banner")
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiObserver<GroupModel>() {

                        @Override
                        public void onSuccess(GroupModel data, String msg) {
                            // A missing or empty content list leaves any banner that is already
                            // shown untouched.
                            if (data != null && data.contents != null && data.contents.size() > 0) {
                                showBanner(data.contents);
                            }
                        }
                    });
        }
    }

    /**
     * Builds one page per model, then pads short lists. One model gives 4 pages, the same model
     * four times. Two models give 4 pages, the pair twice. Three give 6, and four or more are used
     * as they are. Each padded page is a new view, because a view can belong to only one parent.
     */
    private void showBanner(List<UniversalModel> models) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            View bannerView = createBannerView(models.get(i));
            views.add(bannerView);
        }
        // 图片少于4张时重复添加
        if (views.size() == 1) {
            views.add(createBannerView(models.get(0)));
            views.add(createBannerView(models.get(0)));
            views.add(createBannerView(models.get(0)));
        } else if (views.size() == 2 || views.size() == 3) {
            for (int i = 0; i < models.size(); i++) {
                View bannerView = createBannerView(models.get(i));
                views.add(bannerView);
            }
        }
        // A new adapter replaces the old one on every call. The fade-in below runs only the first
        // time the layout becomes visible.
        bannerAdapter = new ViewListPagerAdapter(views);
        bannerPager.setAdapter(bannerAdapter);
        if (bannerLayout.getVisibility() != View.VISIBLE) {
            bannerLayout.setVisibility(View.VISIBLE);
            ObjectAnimator bannerAnimator = ObjectAnimator.ofFloat(bannerLayout, "alpha", 0f, 1f);
            bannerAnimator.setInterpolator(new DecelerateInterpolator());
            bannerAnimator.setDuration(600).start();
        }
    }

    /**
     * Loads the loan products for the first tab, keyed by a source id with a fallback. This is the
     * only list that reveals loanLayout, because it passes showLayout true.
     */
    private void loadGjjLoanAds() {
        if (checkNetworkConnected()) {
            // 加载公积金广告
            RetrofitManager.getInstance().create(HomeApiService.class)
                    .getDetailGjjloanAdervertisement(AppHelper.getSourceIdOrDefault("10001"))
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiObserver<DetailGjjloanAdvertisementModel>() {

                        @Override
                        public void onSuccess(DetailGjjloanAdvertisementModel data, String msg) {
                            // Cleared before filling, so repeated successful queries, each of
                            // which reloads the ads, do not stack duplicate rows.
                            gjjLoanList.removeAllViews();
                            List<LoanListItemData> models = data.loanProDtos;
                            if (CommonUtils.isListNotEmpty(models)) {
                                fillLoanList(models, gjjLoanList, true);
                            }
                        }
                    });
        }
    }

    /**
     * Loads the products for the second tab, keyed by the user's city. It passes showLayout false,
     * so it fills loanList but never makes loanLayout visible on its own.
     */
    private void loadLoanAds() {
        if (checkNetworkConnected()) {
            RetrofitManager.getInstance().create(HomeApiService.class)
                    .getDetailAdervertisement(AppHelper.getUserCity())
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiObserver<DetailAdvertisementModel>() {

                        @Override
                        public void onSuccess(DetailAdvertisementModel data, String msg) {
                            loanList.removeAllViews();
                            List<LoanListItemData> models = data.ispeedorder;
                            fillLoanList(models, loanList, false);
                        }
                    });
        }
    }

    /**
     * Appends one row per product, then a "more" footer that opens the loan web page, and
     * optionally fades loanLayout in with a 600 ms alpha animation. A null or empty list adds
     * nothing, not even the footer.
     */
    private void fillLoanList(List<LoanListItemData> models, LinearLayout containLayout,
            boolean showLayout) {
        if (models != null && models.size() > 0) {
            for (final LoanListItemData loanItem : models) {
                View loanItemView = createLoanItemView(loanItem);
                // Layout params are cast only after addView. Rows are inflated without a parent,
                // and they get LinearLayout params from the container when they are added. Row
                // height and bottom gap come from dimension resources.
                containLayout.addView(loanItemView);
                ((LinearLayout.LayoutParams) loanItemView.getLayoutParams()).bottomMargin = getResources()
                        .getDimensionPixelSize(R.dimen.gjj_common_divier_height_2);
                ((LinearLayout.LayoutParams) loanItemView.getLayoutParams()).height = getResources()
                        .getDimensionPixelSize(R.dimen.gjj_detail_advertising_loan_item_height);
            }
            // Inflated after all product rows, so the footer always comes last in the container.
            View footView = LayoutInflater.from(this).inflate(R.layout.layout_more, containLayout);
            footView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoanLocationWebActivity.start(context,
                            getResources().getString(R.string.text_loan),
                            "http://www.loans.example/5/dk/?qd=gongjijin&xt=az&wz=&jump=h5");
                }
            });
            if (showLayout) {
                if (loanLayout.getVisibility() != View.VISIBLE) {
                    loanLayout.setVisibility(View.VISIBLE);
                    ObjectAnimator loanAnimator = ObjectAnimator.ofFloat(loanLayout, "alpha", 0f, 1f);
                    loanAnimator.setInterpolator(new DecelerateInterpolator());
                    loanAnimator
                            .setDuration(600)
                            .start();
                }
            }
        }
    }

    /**
     * Builds one product row: name, amount range, rate via ViewHelper.bindTemperature,
     * description, tag chips and apply count. A null item gives null.
     */
    private View createLoanItemView(final LoanListItemData loanItem) {
        if (loanItem != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View itemView = inflater.inflate(R.layout.loan_pager_item, null);
            RelativeLayout contentLayout = (RelativeLayout) itemView
                    .findViewById(R.id.advertising_loan_item_content);
            SimpleDraweeView icon = (SimpleDraweeView) itemView
                    .findViewById(R.id.advertising_loan_icon);
            TextView name = (TextView) itemView.findViewById(R.id.advertising_loan_name);
            TextView moneyRange = (TextView) itemView
                    .findViewById(R.id.advertising_loan_price_area);
            TextView rate = (TextView) itemView.findViewById(R.id.advertising_loan_rate);
            TextView rateTip = (TextView) itemView.findViewById(R.id.advertising_loan_rate_tip);
            TextView desc = (TextView) itemView.findViewById(R.id.advertising_loan_desc);
            LinearLayout tagsLayout = (LinearLayout) itemView
                    .findViewById(R.id.advertising_loan_tags_layout);
            TextView loanNums = (TextView) itemView.findViewById(R.id.advertising_loan_nums);
            // The icon is loaded only when a logo URL exists. Otherwise the layout's default image
            // stays.
            if (loanItem.cprologo != null) {
                icon.setImageURI(Uri.parse(loanItem.cprologo));
            }
            name.setText(loanItem.cproductname);
            moneyRange.setText(loanItem.getCamountrange());
            ViewHelper.bindTemperature(loanItem.getCmonthlyrate(), rateTip, rate);
            desc.setText(loanItem.getCprodesc());
            tagsLayout.removeAllViews();
            String tags = loanItem.getCtag();
            if (!TextUtils.isEmpty(tags)) {
                // Tags are split on a literal '|', escaped because split takes a regex. "a|b"
                // gives two chips, each 18dp tall with 4dp side padding, 11dp text and a 5dp gap
                // on the right.
                String[] tagArray = tags.split("\\|");
                if (tagArray != null && tagArray.length > 0) {
                    for (String tag : tagArray) {
                        TextView tagView = new TextView(this);
                        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, AppHelper.dpToPx(this, 18));
                        tagParams.rightMargin = AppHelper.dpToPx(this, 5);
                        tagView.setLayoutParams(tagParams);
                        tagView.setGravity(Gravity.CENTER);
                        tagView.setPadding(AppHelper.dpToPx(this, 4), 0, AppHelper.dpToPx(this, 4), 0);
                        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppHelper.dpToPx(this, 11));
                        tagView.setTextColor(ContextCompat.getColor(this, R.color.blue_499cfc));
                        tagView.setBackgroundResource(R.drawable.bg_rectangle_loan_tag);
                        tagView.setText(tag);
                        tagsLayout.addView(tagView);
                    }
                }
            }
            // 申请数量
            loanNums.setText(loanItem.getCapplynum() + "");
            contentLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The product's own page URL is preferred. The generic URL is used when that
                    // one is empty.
                    String url = loanItem.getCproductpageurl();
                    if (TextUtils.isEmpty(url)) {
                        url = loanItem.getCurl();
                    }
                    LoanWebActivity.launch(GjjQueryActivity.this, loanItem.getCproductname(), url);
                }
            });
            return itemView;
        }
        return null;
    }

    /**
     * Builds one banner page with a 9dp left inset. A tap goes through LinkHandler with a login
     * check and is logged with the model's statId.
     */
    private View createBannerView(final UniversalModel model) {
        View bannerView = getLayoutInflater().inflate(R.layout.banner_home_item, null);
        SimpleDraweeView image = (SimpleDraweeView) bannerView.findViewById(R.id.image);
        image.setPadding(AppHelper.dpToPx(this, 9), 0, 0, 0);
        image.setImageURI(LinkHandler.parseResourceUri(this, model.image));
        bannerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                LinkHandler.handleModelWithLogin(GjjQueryActivity.this, model,
                        getSupportFragmentManager());
                EventTracker.onEvent(GjjQueryActivity.this,
                        StringUtil.getResString(R.string.event_account_banner, model.statId));
            }
        });
        return bannerView;
    }

    /**
     * Binds the views and wires every listener, hides the content, and starts the first refresh
     * when online. The loan and banner views are looked up last.
     */
    private void initViews() {
        // Window.setStatusBarColor exists only from API 21. On API 19 and 20 the reflective lookup
        // throws, and the exception is logged and otherwise ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            try {
                Class<?> clz = Class.forName("android.view.Window");
                Method setStatusBarColorMethod = clz.getDeclaredMethod("setStatusBarColor", int.class);
                setStatusBarColorMethod.invoke(window,
                        ContextCompat.getColor(this, R.color.gjj_text_deep_blue));
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }
        }
        balanceAnimView = (TextView) findViewById(R.id.tv_balance_anim_view);
        topContent = (FrameLayout) findViewById(R.id.fund_detail_top_content);
        scrim = findViewById(R.id.gjj_content_scrim);
        loadingDialog = new LoadingDialog(this, R.style.gjjProgressDialog);
        // Cancelling the loading dialog ends both kinds of work. The re-fetch waiter is marked
        // done so its response is ignored, and the query waiter is finished so the running query
        // is treated as cancelled.
        loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {

            @Override
            public void onCancel() {
                if (captchaRequest != null) {
                    captchaRequest.markDone();
                }
                if (refreshRequest != null) {
                    refreshRequest.finish();
                }
            }
        });
        // 根据Actionbar高度调整顶部高度
        TypedValue value = new TypedValue();
        // The panel is padded down by the theme's action bar height, so its content starts below
        // the toolbar that overlays it.
        getTheme().resolveAttribute(R.attr.actionBarSize, value, true);
        int actionbarHeight = getResources().getDimensionPixelSize(value.resourceId);
        detailPanel = findViewById(R.id.fund_detail_panel);
        detailPanel.setPadding(0, actionbarHeight, 0, 0);

        bottomLayout = findViewById(R.id.gjj_query_bottom_layout);

        accountPager = (AdaptiveViewPager) findViewById(R.id.account_basic_pager);
        // Only page selection matters here: it moves the highlighted dot to the new page.
        accountPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePageDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        accountPagerDots = (LinearLayout) findViewById(R.id.account_basic_pager_dots);
        accountPagerAdapter = new GjjQueryAccountPagerAdapter(getLayoutInflater());
        // The refresh and maintenance icons on every account page call back here, so a tap runs
        // fetchAccount. That shows the maintenance dialog or starts a re-fetch.
        accountPagerAdapter.setRefreshListener(new GjjQueryRefreshListener() {

            @Override
            public void onRefreshRequested() {
                fetchAccount();
            }
        });
        accountPager.setAdapter(accountPagerAdapter);
        refreshShadow = findViewById(R.id.gjj_detail_refresh_shadow);

        parseStateTip = (TextView) findViewById(R.id.gjj_parse_state_tip);
        parseStateArrow = (ImageView) findViewById(R.id.gjj_parse_state_tip_arrow);

        findViewById(R.id.gjj_query_pay_detail_layout).setOnClickListener(this);
        findViewById(R.id.gjj_account_manage).setOnClickListener(this);
        final AppBarLayout toolbarLayout = (AppBarLayout) findViewById(R.id.toolbar_layout);
        // refreshLayout must be bound before the updateScrollRange call below, which does nothing
        // without it. That first value is only an estimate and is computed again once data is
        // shown.
        refreshLayout = (PullZoomRefreshLayout) findViewById(R.id.refresh_layout);
        //  根据布局测算滚动距离
        updateScrollRange();
        refreshLayout.setScrollViewListener(new PullStretchLayout.ScrollViewListener() {
            @Override
            public void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY,
                    boolean fromUser) {
                // The scrim fades in linearly with scroll and saturates at scrollRange. With
                // scrollRange 600, scrollY 150 gives alpha 0.25, and 600 or more gives 1. A zero
                // or negative scrollY, or a range not yet computed, keeps it clear.
                if (scrollThreshold > 0 && scrollRange > 0) {
                    if (scrollY > 0) { // 位移大于0
                        int alphaRange = scrollRange;
                        float viewScroll = 0 + scrollY;
                        if (viewScroll > alphaRange) {
                            viewScroll = alphaRange;
                        }
                        float alpha = viewScroll / alphaRange;
                        if (alpha > 1) {
                            alpha = 1;
                        }
                        setScrimAlpha(alpha);
                    } else {
                        setScrimAlpha(0f);
                    }
                } else {
                    setScrimAlpha(0f);
                }

                // 设置状态栏
                if (scrollY <= scrollThreshold) {
                    // With scrollThreshold 200, the status bar turns to the lighter blue once
                    // scrollY passes 200 and returns to deep blue at 200 or below. statusBarBlue
                    // records the current colour, so the reflective call runs only when the
                    // threshold is crossed.
                    if (isStatusBarBlue()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Window window = getWindow();
                            try {
                                // 反射调用
                                Class<?> clz = Class.forName("android.view.Window");
                                Method setStatusBarColorMethod = clz.getDeclaredMethod("setStatusBarColor", int.class);
                                setStatusBarColorMethod.invoke(window,
                                        getResources().getColor(R.color.gjj_text_deep_blue));
                            } catch (Exception e) { // 捕获所有异常
                            }
                        }
                        setStatusBarBlue(false);
                    }
                } else if (!isStatusBarBlue()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            Window window = getWindow();
                            Class<?> clz = Class.forName("android.view.Window");
                            Method setStatusBarColorMethod = clz.getDeclaredMethod("setStatusBarColor", int.class);
                            setStatusBarColorMethod.invoke(window,
                                    getResources().getColor(R.color.gjj_text_blue));
                        } catch (Exception e) {  // 捕获所有异常
                        }
                    }
                    setStatusBarBlue(true);
                }
                // 设置顶部标题栏样式
                if (scrollY < scrollRange) {
                    // The toolbar turns solid blue with a 3dp elevation once the scroll reaches
                    // scrollRange, where the scrim is fully opaque. Below that it is transparent
                    // with no elevation. Elevation is touched only on API 21 and above.
                    if (toolbarBlue) {
                        toolbarBlue = false;
                        toolbarLayout.setBackgroundColor(
                                ContextCompat.getColor(GjjQueryActivity.this, R.color.gjj_transparent));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            toolbarLayout.setElevation(0);
                        }
                    }
                } else {
                    if (!toolbarBlue) {
                        toolbarBlue = true;
                        toolbarLayout.setBackgroundColor(
                                ContextCompat.getColor(GjjQueryActivity.this, R.color.gjj_text_blue));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            toolbarLayout.setElevation(AppHelper.dpToPx(GjjQueryActivity.this, 3));
                        }
                    }
                }
            }
        });

        // Add new CircleProgressBar
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.gjj_main_layout);
        // A progress circle is added to the main layout, centred horizontally 220dp from the top,
        // and handed to refreshLayout as its refresh indicator.
        CircleProgressBar newProgress = new CircleProgressBar(this);
        mainLayout.addView(newProgress);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) newProgress.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, AppHelper.dpToPx(this, 220), 0, 0);
        newProgress.setLayoutParams(layoutParams);
        // set CircleProgressBar
        refreshLayout.setCircleProgressBar(newProgress);
        // Set PullZoomContentClient
        refreshLayout.setPullZoomContentClient(this);
        // 刷新过程中显示占位
        hideContent();
        //  设置refresh scale
        refreshLayout.setRefreshScale(1.21F);
        // 设置刷新动作
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Every pull is a non-forced type-0 query. A pull while a query is still running
                // therefore only shows the loading toast, and the running query goes on.
                refreshAccount(0, false, false);
            }
        });
        // 检查网络连接后再刷新
        if (checkNetworkConnected()) {
            // When online, the first load starts through the pull layout's own refresh. The
            // listener registered just above handles that refresh.
            refreshLayout.startRefresh();
        } else {  // 无网络，初始化布局
            // When offline no query runs, so the scroll range is measured here for the still-empty
            // layout. pendingLayout is always true at this point.
            if (pendingLayout) {
                updateScrollRange();
            }
        }

        bannerLayout = (FrameLayout) findViewById(R.id.advertising_banner_layout);
        bannerPager = (ViewPager) findViewById(R.id.advertising_pager);

        loanLayout = (FrameLayout) findViewById(R.id.advertising_loan_layout);
        gjjLoanList = (LinearLayout) findViewById(R.id.advertising_gjjloan_list);
        loanList = (LinearLayout) findViewById(R.id.advertising_loan_list);
        loanTitle = (LormevioSwitchTitle) findViewById(R.id.advertising_loan_title);
        List<String> loanTabs = new ArrayList<>();
        loanTabs.add(getString(R.string.gjj_credit_loan));
        loanTabs.add("");
        // Tab 0 shows the list filled by loadGjjLoanAds and tab 1 the list from loadLoanAds. Any
        // other position changes nothing.
        loanTitle.setParams(loanTabs, new LormevioSwitchTitle.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int position) {
                if (position == 0) {
                    gjjLoanList.setVisibility(View.VISIBLE);
                    loanList.setVisibility(View.GONE);
                } else if (position == 1) {
                    gjjLoanList.setVisibility(View.GONE);
                    loanList.setVisibility(View.VISIBLE);
                }
            }
        });
        // The info icon explains the credit-loan tab in a plain alert whose only button dismisses
        // it.
        ImageView loanTip = (ImageView) findViewById(R.id.gjj_advertising_gjjloan_tip);
        loanTip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(GjjQueryActivity.this)
                        .setTitle(getString(R.string.gjj_credit_loan))
                        .setMessage(getString(R.string.gjj_detail_loan_tip))
                        .setPositiveButton("",
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface di, int which) {
                                        di.dismiss();
                                    }
                                }).show();
            }
        });
    }

    /**
     * Keeps exactly one dot per account, then rebinds the pager and returns to the first page.
     * Dots are removed from the front or added at the end until the counts match. Going from 4
     * dots to 2 accounts removes two. Going from 0 to 3 adds three, each 6dp square with a 12dp
     * left margin, which is 12px and 24px at density 2.
     */
    private void setAccountList(List<GjjQueryData> items, boolean refresh, boolean maintainFlag) {
        int size;
        if (items == null) {
            size = 0;
        } else {
            size = items.size();
        }
        // With fewer than two accounts the dots are hidden, not removed. A later list of two or
        // more starts from the old count.
        if (size < 2) {
            accountPagerDots.setVisibility(View.GONE);
        } else {
            accountPagerDots.setVisibility(View.VISIBLE);
            if (accountPagerDots.getChildCount() > size) {
                do {
                    accountPagerDots.removeViewAt(0);
                } while (accountPagerDots.getChildCount() > size);
            } else if (accountPagerDots.getChildCount() < size) {
                float d = getResources().getDisplayMetrics().density;
                int dotSize = (int) (6 * d);
                int dotM = (int) (12 * d);
                do {
                    LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
                    dotParams.leftMargin = dotM;
                    accountPagerDots.addView(new View(this), dotParams);
                } while (accountPagerDots.getChildCount() < size);
            }
        }
        // The adapter's isRefreshing field receives maintainFlag, so the maintenance state drives
        // the page icons.
        accountPagerAdapter.setData(items, refresh, maintainFlag);
        updatePageDots(0);
        accountPager.setCurrentItem(0);
    }

    /**
     * Only the dot at position gets the white drawable. A position past the last dot leaves every
     * dot grey, as with one hidden account.
     */
    private void updatePageDots(int position) {
        int count = accountPagerDots.getChildCount();
        for (int i = 0; i < count; i++) {
            accountPagerDots.getChildAt(i).setBackgroundResource(i == position ?
                    R.drawable.gjj_circle_dot_white_2 : R.drawable.gjj_circle_dot_grey_2);
        }
    }

    /**
     * Replaces blank fields with "--" in the account summary line.
     */
    private String valueOrDash(String value) {
        return StringUtil.isBlank(value) ? "--" : value;
    }

    /**
     * Hides the data panel and the bottom block while a query is pending. INVISIBLE keeps their
     * space in the layout, unlike GONE.
     */
    private void hideContent() {
        detailPanel.setVisibility(View.INVISIBLE);
        bottomBlockHide();
        toolbar.setTitle("");
    }

    private void bottomBlockHide() {
        bottomLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 更新滚动范围及状态栏切换点
     */
    private void updateScrollRange() {
        // The pull layout's restoreContentHeight runs before the panel is measured. The range is
        // the panel height minus the action bar height, and the threshold is a third of it by
        // integer division. A panel of 800px with a 168px action bar gives scrollRange 632 and
        // scrollThreshold 210.
        if (refreshLayout != null) {
            //  更新布局高度
            refreshLayout.restoreContentHeight();
            TypedValue tv = new TypedValue();
            getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
            int actionBarSize = getResources().getDimensionPixelSize(tv.resourceId);
            // 以初始高度为滑动范围
            scrollRange = getInitialHeight() - actionBarSize;
            // 1/3处切换状态栏颜色
            scrollThreshold = scrollRange / 3;
        }
    }

    /**
     * Reveals both panels and binds the current queryList. It runs directly after a successful
     * query, or through refreshCallback when the loading dialog was in use.
     */
    private void showAccountData(int businessType, boolean refresh) {
        if (queryList != null) {

            if (businessType == 0) {
                toolbar.setTitle("");
            } else if (businessType == 1) {
                toolbar.setTitle("");
            } else {
                toolbar.setTitle("");
            }
            detailPanel.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            // The pager's bottom margin is 30dp with two or more accounts, which leaves room for
            // the dots, and 20dp otherwise. setLayoutParams is called again so the new margin
            // takes effect.
            if (queryList != null && queryList.size() > 1) {
                ((FrameLayout.LayoutParams) accountPager.getLayoutParams()).bottomMargin = AppHelper.dpToPx(this, 30);
                accountPager.setLayoutParams(accountPager.getLayoutParams());
            } else {
                ((FrameLayout.LayoutParams) accountPager.getLayoutParams()).bottomMargin = AppHelper.dpToPx(this, 20);
                accountPager.setLayoutParams(accountPager.getLayoutParams());
            }
            // An empty list keeps whatever pages the pager already has, because setAccountList is
            // skipped.
            if (queryList != null && queryList.size() > 0) {
                setAccountList(queryList, refresh, maintainFlag);
            }
            // 处理解析状态
            if ("0".equals(parseState)) {
                parseStateTip.setVisibility(View.VISIBLE);
                parseStateArrow.setVisibility(View.VISIBLE);
                parseStateTip.setText(parseStateDesc);
            } else if ("-1".equals(parseState)) {
                parseStateTip.setVisibility(View.VISIBLE);
                parseStateArrow.setVisibility(View.VISIBLE);
                parseStateTip.setText(parseStateDesc);
            } else {
                // Any parse state other than "0" and "-1" hides the tip and arrow. Those two
                // states both show the server's description.
                parseStateTip.setVisibility(View.GONE);
                parseStateArrow.setVisibility(View.GONE);
                parseStateTip.setText("");
            }
            // Clearing pendingLayout stops failed loads from remeasuring. The range is then
            // recomputed so the scroll limits match the filled panel.
            pendingLayout = false;
            // 设置下拉刷新范围
            updateScrollRange();
        }

    }

    /**
     * type 0 is a pull with the swipe indicator. type 1 runs under loadingDialog and finishes it
     * through refreshCallback on success. type 2 runs under the progress dialog, which is closed
     * when the response arrives. Non-forced calls are refused while a query is running. Forced
     * calls first cancel the current waiter and close the indicators, except the one their own
     * type closes later.
     */
    private void refreshAccount(int type, boolean force, final boolean refresh) {
        if (isDestroyed()) {
            return;
        }
        if (force) { //强制刷新时取消当前请求
            if (refreshRequest != null) {
                refreshRequest.finish();
                refreshRequest = null;
            }
            if (refreshLayout != null) {
                refreshLayout.onRefreshDone(null);
            }
            if (type != 2) {
                dismissProgress();
            }
            if (type != 1) {
                loadingDialog.hideLoading();
            }
        } else {
            if (refreshRequest != null && !refreshRequest.isDone()) {
                showToast(getString(R.string.gjj_data_loading));
                return;
            }
        }
        if (type == 0 && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        refreshRequest = new ResultWaiter<>();
        // The waiter is copied to a final local, so the worker keeps waiting on its own instance
        // even after a later call replaces refreshRequest.
        final ResultWaiter<Integer> waiter = refreshRequest;
        // A plain thread is used because loadAccountAndWait blocks until the waiter is notified.
        new Thread(new Runnable() {

            @Override
            public void run() {
                loadAccountAndWait(type, waiter, refresh);
            }
        }).start();
    }

    /**
     * Runs on the worker thread. It sends the form, then blocks on the waiter's monitor. Whichever
     * way it wakes, it marks the waiter done and stops the pull indicator. Only a response code of
     * 1 on a waiter that was not cancelled goes on to the guide logic.
     */
    private void loadAccountAndWait(final int type, final ResultWaiter<Integer> waiter,
                                    final boolean refresh) {
        if (waiter != null) {
            sendAccountRequest(type, waiter, refresh);
            synchronized (waiter) {
                try {
                    waiter.wait();
                } catch (InterruptedException e) {
                    finishRefreshRequest(waiter);
                    return;
                }
            }
            if (waiter.isDone()) { // 请求被中断
                finishRefreshRequest(waiter);
            } else if (waiter.getValue() != 1) {
                finishRefreshRequest(waiter);
            } else {
                finishRefreshRequest(waiter);
                // In auto-update mode, the first success posts fetchAccount and clears
                // guidePending. In manual mode the preference counter decides. The first success
                // stores 1. The second reads 1, stores 2 and posts showRefreshGuide. Later loads
                // only keep counting, so the guide appears once as long as the stored value is
                // kept.
                if (guidePending) {
                    if (autoUpdate) { //自动更新时直接抓取账户
                        guidePending = false;
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                fetchAccount();
                            }
                        });
                    } else {   // 检查是否显示刷新引导
                        int showCount = PrefsUtil.getInt(KEY_REFRESH_ACCOUNT_GUIDE_COUNT, 0);
                        if (showCount != 1) {
                            PrefsUtil.putInt(KEY_REFRESH_ACCOUNT_GUIDE_COUNT, showCount + 1);
                        } else {  // 1
                            PrefsUtil.putInt(KEY_REFRESH_ACCOUNT_GUIDE_COUNT, showCount + 1);
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    showRefreshGuide();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * markDone lets the next non-forced refresh start, and it makes sendAccountRequest ignore any
     * response still to come. The indicator is stopped through the handler, because this runs on
     * the worker thread.
     */
    private void finishRefreshRequest(final ResultWaiter<Integer> waiter) {
        waiter.markDone();
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.onRefreshDone(null);
                }
            }
        });
    }

    /**
     * With an account id, the by-account URL is used and caccount is sent. Without one, the
     * general query URL is used. addressCode is added only when a city code is known.
     */
    private void sendAccountRequest(final int type, final ResultWaiter<Integer> waiter,
                                    final boolean refresh) {
        String url;
        if (!TextUtils.isEmpty(accountId)) {
            url = AppConfig.getInstance().getQueryByAccountUrl();
        } else {
            url = AppConfig.getInstance().getQueryUrl();
        }
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("businessType", String.valueOf(businessType));
        if (!TextUtils.isEmpty(accountId)) {
            params.add("caccount", accountId);
        }
        if (!TextUtils.isEmpty(cityCode)) {
            params.add("addressCode", cityCode);
        }
        // The id is captured now, so the daily-prompt key below belongs to the account that was
        // queried. This holds even if onChangeAccountEvent replaces accountId before the response
        // arrives.
        final String accountIdBackup = accountId;
        HttpClientHolder.postForm(this, url, params, new ResponseListener() {

            @Override
            public void onResponse(RequestMsg msg) {
                // A response for a waiter already marked done, whether finished or cancelled, is
                // dropped whole.
                if (!waiter.isDone()) {
                    // The code is stored first, so loadAccountAndWait can read it once it wakes.
                    waiter.setValue(msg.getCode());
                    boolean refreshLoading = false;
                    // Type-specific cleanup. Type 1 closes the loading dialog on failure, but on
                    // success leaves it to refreshCallback. Type 2 always closes the progress
                    // dialog and shows a success toast on code 1.
                    if (type == 1) {
                        if (msg.getCode() != 1) {
                            loadingDialog.hideLoading();
                        } else {
                            refreshLoading = true;
                        }
                    } else if (type == 2) {
                        if (msg.getCode() == 1) {
                            showToast(getString(R.string.gjj_refresh_successs));
                        }
                        dismissProgress();
                    }
                    if (msg.getCode() == 1) {
                        // A successful response overwrites businessType, cityCode, the address
                        // name, the maintenance flag and hint, and the parse state. Later
                        // re-fetches, the reminder and the detail screen then use these server
                        // values instead of the launch extras.
                        JSONObject result = msg.getResult().optJSONObject("results");
                        businessType = result.optInt("businessType");
                        needAuth = result.optBoolean("", false);
                        cityCode = result.optString("addressCode");
                        addressName = result.optString("addressName");
                        maintainFlag = "".equals(result.optString("maintainflag"));
                        maintainHint = result.optString("maintainhint"); // 提示

                        parseState = result.optString("parseState");
                        parseStateDesc = result.optString("parseStateDesc");
                        // 是否请求服务器刷新后再抓取,
                        // 根据isNeedFlush判断是否需要再次调用刷新接口（如果为true，则调用刷新接口后再查询）
                        boolean isNeedFlush = result.optBoolean("isNeedFlush", false);
                        // queryList is cleared first and replaced by a newly parsed list only when
                        // the array has entries. With accounts, the screen is drawn directly or
                        // through refreshCallback, and the banner and both loan lists reload each
                        // time.
                        queryList.clear();
                        JSONArray array = result.optJSONArray("list");
                        if (array != null && array.length() > 0) {
                            accountListJson = array.toString();
                            queryList = JsonUtil.parseList(accountListJson, GjjQueryData.class);
                            if (refreshLoading) {
                                loadingDialog.complete(refreshCallback);
                            } else {
                                showAccountData(businessType, refresh);
                            }
                            if (LormevioFund.isGjjMode() || LormevioFund.isLoanMode()) {
                                loadBanner();
                            }
                            loadGjjLoanAds();
                            loadLoanAds();
                        } else {
                            accountListJson = "";
                            if (refreshLoading) {
                                loadingDialog.complete(refreshCallback);
                            }
                        }
                        // The update prompt applies only to business type 0 with isNeedFlush true,
                        // and appears at most once per calendar day per account. With no stored
                        // day it shows. Otherwise the millisecond gap between the stored day and
                        // today is divided by 86400000: the same day gives 0 and is skipped, and
                        // the next day gives 1 and shows. Showing stores today's day under the
                        // account's key.
                        if (businessType == 0) {
                            if (isNeedFlush) {
                                //不需要刷新时不调用
                                String time = "LAST_NEED_REFRESH_DIALOG_TIME"
                                        + accountIdBackup;
                                String statTime = AppHelper.getUserString(time);
                                boolean needFlush = true;
                                if (!StringUtil.isBlank(statTime)) {
                                    //下一天强制刷新
                                    long mTime = DateFormatter.dateDiffMillis("yyyy-MM-dd", statTime,
                                            DateFormatter.format(new Date(), "yyyy-MM-dd"));
                                    needFlush = (mTime / 86400000) >= 1;
                                }
                                if (needFlush) {
                                    // show hint dialog
                                    AppHelper.saveUserString(time,
                                            DateFormatter.getCurrentTime("yyyy-MM-dd"));
                                    if (null == accountUpdateDialog) {
                                        accountUpdateDialog = new AccountUpdateDialog();
                                        accountUpdateDialog.setOnActionListener(new AccountUpdateDialog.OnActionListener() {
                                            @Override
                                            public void onCancel() {
                                                accountUpdateDialog.dismiss();
                                            }

                                            @Override
                                            public void onConfirm() {
                                                // Confirming starts the same re-fetch as the refresh
                                                // icon on the account page.
                                                fetchAccount();
                                                accountUpdateDialog.dismiss();
                                            }
                                        });
                                    }
                                    accountUpdateDialog
                                            .showDialog(getSupportFragmentManager(),
                                                    "layout_loan_item");
                                }
                            }
                        }
                    } else {
                        // On failure the toast shows the server description, or a generic text. If
                        // nothing has been shown yet, the scroll range is remeasured for the empty
                        // layout.
                        showToastOrRes(msg.getDesc(), R.string.gjj_friendly_error_toast);
                        if (pendingLayout) {
                            updateScrollRange();
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the server to re-fetch the account, optionally with a captcha the user typed. Only one
     * such request runs at a time. A typed captcha, or a business that needs no auth, uses
     * loadingDialog. Otherwise the progress dialog is used. The follow-up forced query uses type 1
     * or 2 to match, so the same indicator is the one closed at the end.
     */
    private void requestCaptchaLogin(final String captcha, final boolean showProgress) {
        if (captchaInProgress) {
            showToast(getString(R.string.gjj_data_loading));
        } else {
            captchaInProgress = true;
            captchaRequest = new ResultWaiter<>();
            final ResultWaiter<Integer> waiter = captchaRequest;
            String url;
            url = AppConfig.getInstance().getAccountRefreshUrl();
            com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
            params.add("addressCode", cityCode);
            params.add("businessType", String.valueOf(businessType));
            if (!TextUtils.isEmpty(accountId)) {
                params.add("caccount", accountId);
            }

            if (!TextUtils.isEmpty(captcha)) {
                params.add("", captcha);
                if (showProgress) {
                    loadingDialog.showLoading();
                }
            } else {
                if (showProgress) {
                    if (!needAuth) {
                        loadingDialog.showLoading();
                    } else {
                        showProgress();
                    }
                }
            }
            HttpClientHolder.postForm(this, url, params, new ResponseListener() {

                @Override
                public void onResponse(RequestMsg msg) {
                    // Cleared for every response, including those whose waiter was cancelled, so a
                    // new request can start.
                    captchaInProgress = false;
                    if (!waiter.isDone()) {
                        if (msg.getCode() == 1) {
                            JSONObject result = msg.getResult();
                            if (result != null) {
                                try {
                                    JSONObject data = result.optJSONObject("results");
                                    GjjUserData userData = new GjjUserData();
                                    userData.fromJson(data);
                                    // Two seconds after a success, refresh and update events are
                                    // posted on the bus. The local reload follows after 1.5
                                    // seconds as a forced query.
                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            EventBus.getInstance().post(new AccountRefreshEvent());
                                            EventBus.getInstance().post(new AccountUpdateEvent());
                                        }
                                    }, 2000);
                                    // When a captcha was sent or no auth is needed, the progress
                                    // dialog is closed and a type-1 query keeps the loading dialog
                                    // for refreshCallback. Otherwise a type-2 query closes the
                                    // progress dialog itself when its response arrives.
                                    if (!TextUtils.isEmpty(captcha)) {
                                        handler.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                refreshAccount(1, true, true);
                                            }
                                        }, 1500);
                                    } else {
                                        if (!needAuth) {
                                            handler.postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    dismissProgress();
                                                    refreshAccount(1, true, true);
                                                }
                                            }, 1500);
                                        } else {
                                            handler.postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    refreshAccount(2, true, true);
                                                }
                                            }, 1500);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any failure while reading the result closes both indicators,
                                    // and no reload follows.
                                    dismissProgress();
                                    loadingDialog.hideLoading();

                                }
                            } else {
                                dismissProgress();
                                loadingDialog.hideLoading();
                            }
                        } else {
                            dismissProgress();
                            loadingDialog.hideLoading();
                            // Code -1111 sends the user to add the account again for the returned
                            // city and business type, and closes this screen. Without a city code,
                            // only a toast appears. A JSON error is only logged and leaves the
                            // user here.
                            if (-1111 == msg.getCode()) {
                                showToastOrFallback(msg.getDesc(), "您的密码已修改，请重新绑定!");
                                JSONObject result;
                                try {
                                    result = msg.getResult().getJSONObject("results");
                                    String addressCode = result.optString("addressCode");
                                    int businessType = result.optInt("businessType");
                                    if (TextUtils.isEmpty(addressCode)) {
                                        showToast("未获取到城市代号!");
                                    } else {
                                        Intent intent = AddAccountActivity.createIntentWithCity(
                                                GjjQueryActivity.this, addressCode,
                                                businessType);
                                        startActivity(intent);
                                        finish();
                                        EventBus.getInstance().post(new AccountRefreshEvent());
                                    }

                                } catch (JSONException e) {
                                    Log.e(TAG, e.toString());
                                }
                            } else if (-1150 == msg.getCode() || -1151 == msg.getCode()) {
                                dismissProgress(); //取消进度条
                                JSONObject rJson = msg.getResult();
                                if (rJson != null) {
                                    try {
                                        final ErrorGuideDialog errorGuide = new ErrorGuideDialog<>(GjjQueryActivity.this);
                                        JSONObject jsonObject = rJson.optJSONObject("results");
                                        if (jsonObject != null) {
                                            JSONObject errorJson = jsonObject.optJSONObject(
                                                    "errorguide");   //错误引导文件
                                            final String addressCode = jsonObject.optString("addressCode");
                                            final int businessType = jsonObject.optInt("businessType");
                                            if (errorJson != null) {
                                                errorGuide.setGuideTitle(errorJson.optString("ctitle"));
                                                errorGuide.setGuideContent(errorJson.optString("ccontent"));
                                                errorGuide.setGuideItems(JsonUtil.parseList(errorJson.optString("btnlist"), ErrorGuideItem.class));

                                                final boolean reAddAccount = -1150 == msg.getCode(); // -1150
                                                errorGuide.setOnGuideItemClickListener(new ItemClickListener<ErrorGuideItem>() {

                                                    @Override
                                                    public void onItemClick(View view, ErrorGuideItem item) {
                                                        if (reAddAccount) {
                                                            // 重新添加业务账号
                                                            Intent newIntent = AddAccountActivity.createIntentWithGuide(
                                                                    GjjQueryActivity.this, addressCode, businessType, item);
                                                            startActivity(newIntent);
                                                            finish();
                                                        } else {
                                                            // 跳转处理逻辑，类似首页运营卡片
                                                            GjjHomeEntryItemData entry = new GjjHomeEntryItemData();
                                                            entry.setType(item.getCbtntype());
                                                            entry.setTarget(item.getAndroid_btnurl());
                                                            entry.setTitle(item.getCbtnname());
                                                            entry.setAndroid_param(item.getAndroid_param());
                                                            com.lormevio.util.LinkHandler.handleHomeEntry(GjjQueryActivity.this, null, entry);
                                                        }
                                                        EventBus.getInstance().post(new AccountRefreshEvent());
                                                        loadingDialog.hideLoading();
                                                    }
                                                });
                                                errorGuide.showGuide();
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            } else if (-2222 == msg.getCode()) {
                                // 需要输入验证码
                                try {
                                    // The captcha dialog opens for the returned city. Its submit
                                    // button sends the request again with the typed value.
                                    JSONObject result = msg.getResult()
                                            .optJSONObject("results");
                                    String addressCode = result.optString("addressCode");
                                    if (TextUtils.isEmpty(addressCode)) {
                                        showToast("未获取到城市代号!");
                                    } else {
                                        GjjLoginConfig.ResultsEntity item = null;
                                        showCaptchaDialog(addressCode, item);
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString());
                                }
                            } else if (-2223 == msg.getCode()) {
                                // -2223 时不做处理
                            } else {
                                // Any other code closes the captcha dialog and shows the server's
                                // text or the generic error.
                                dismissCaptcha();
                                showToastOrRes(msg.getDesc(), R.string.gjj_friendly_error_toast);

                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        // The payment detail screen receives the raw account-list JSON from the last successful
        // query, along with the business type. Both taps are logged with the business type.
        switch (v.getId()) {
            case R.id.gjj_query_pay_detail_layout: {
                Intent intent = GjjQueryDetailActivity.createIntent(GjjQueryActivity.this,
                        accountListJson, businessType);
                startActivity(intent);
                EventTracker.onEvent(this, StringUtil
                        .getResString(R.string.event_account_payment, businessType));
            }
            break;
            case R.id.gjj_account_manage: {
                Intent intent = AddAccountActivity.createIntent(GjjQueryActivity.this,
                        businessType);
                startActivity(intent);
                EventTracker.onEvent(this, StringUtil
                        .getResString(R.string.event_account_add, businessType));
            }
            break;
        }
    }

    /**
     * Called from the refresh and maintenance icons and from the daily prompt. Under maintenance,
     * a dialog offers a reminder instead of sending a request. Otherwise a re-fetch starts with no
     * captcha and with an indicator shown.
     */
    public void fetchAccount() { //抓取账户
        if (maintainFlag) {
            String defaultHint = addressName + "";
            showMaintainDialog(TextUtils.isEmpty(maintainHint) ? defaultHint
                    : maintainHint + "");
        } else {
            requestCaptchaLogin("", true);
        }
    }

    /**
     * The positive button registers an "add" reminder for the current city and business type. The
     * negative one only cancels the dialog.
     */
    private void showMaintainDialog(String msg) {
        new AlertDialog.Builder(this).setMessage(msg)
                .setPositiveButton("", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveRemindSetting(cityCode, String.valueOf(businessType), "add");
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setCancelable(true).show();
    }

    /**
     * 设置用户提醒
     */
    private void saveRemindSetting(String addressCode, final String businesstype, String handle) {
        // Posts the reminder form and reports the result in a toast, using the server text or a
        // generic error on failure.
        String url = AppConfig.getInstance().getRemindUrl();
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("addressCode", addressCode);
        params.add("businesstype", businesstype);
        params.add("handle", handle);
        HttpClientHolder.postForm(this, url, params, new ResponseListener() {

            @Override
            public void onResponse(RequestMsg msg) {
                if (msg.getCode() == 1) {
                    showToast("提醒设置成功");
                } else {
                    showToastOrRes(msg.getDesc(), R.string.gjj_friendly_error_toast);
                }
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void onChangeAccountEvent(ChangeAccountEvent event) {
        // A business type of -1, or a blank account id or city, leaves the current value in place.
        // The content is then hidden and a forced type-0 query starts, which cancels any query
        // still running.
        if (event.getBusinessType() != -1) {
            businessType = event.getBusinessType();
        }
        if (!TextUtils.isEmpty(event.getAccountId())) {
            accountId = event.getAccountId();
        }
        if (!TextUtils.isEmpty(event.getCityCode())) {
            cityCode = event.getCityCode();
        }
        hideContent();
        refreshAccount(0, true, false);
    }

    public int getDefaultBusinessType() {
        int type = AccountListActivity.getDefaultBusinessType(this);
        // Any stored default other than 0 or 1, for example 2, becomes 0.
        if (type != 0 && type != 1) {
            type = 0;
        }
        return type;
    }

    /**
     * Measures the panel with the screen size as an upper bound and returns its height. The
     * pull-zoom layout and updateScrollRange both rely on this value.
     */
    @Override
    public int getInitialHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST);
        detailPanel.measure(widthMeasureSpec,
                heightMeasureSpec);
        return detailPanel.getMeasuredHeight();
    }

    /**
     * The zoomed area is topContent. Its height is read and written through its layout params, and
     * width and padding changes from the zoom layout are ignored.
     */
    @Override
    public int getContentHeight() {
        return topContent.getLayoutParams().height;
    }

    @Override
    public int getContentWidth() {
        return topContent.getLayoutParams().width;
    }

    @Override
    public void setContentHeight(int height) {
        ViewGroup.LayoutParams lp;
        lp = topContent.getLayoutParams();
        lp.height = height;
        topContent.setLayoutParams(lp);
    }

    @Override
    public void setContentWidth(int width) {

    }

    @Override
    public void setContentPadding(int left, int top, int right, int bottom) {
    }

    /**
     * Tracks which status bar colour the scroll listener last applied.
     */
    public boolean isStatusBarBlue() {
        return statusBarBlue;
    }

    public void setStatusBarBlue(boolean statusBarBlue) {
        this.statusBarBlue = statusBarBlue;
    }

    /**
     * The null check means scroll callbacks that arrive before the scrim is bound do nothing.
     */
    public void setScrimAlpha(float alpha) {
        if (scrim != null) {
            scrim.setAlpha(alpha);
        }
    }

    /**
     * Builds the captcha image URL from the configured base, the city code, appId, the access
     * token with '+' removed, and the business type. The dialog and its text watcher are created
     * only once. The cancel and submit listeners are set again on every call.
     */
    private void showCaptchaDialog(String addressCode, GjjLoginConfig.ResultsEntity item) {
        final StringBuilder builder = new StringBuilder();
        String appId = AppHelper.getUserString("appId");
        String accessToken = AppHelper.getUserString("accessToken");
        builder.append(AppConfig.getInstance().getCaptchaImageUrl());
        builder.append(addressCode);
        builder.append("&appId=");
        builder.append(appId);
        builder.append("&accessToken=");
        builder.append(accessToken.replaceAll("\\+", ""));
        builder.append("&businessType=");
        builder.append(String.valueOf(businessType));
        captchaUrl = builder.toString();
        if (captchaDialog == null) {
            captchaDialog = new Dialog(this, R.style.gjjProgressDialog);
            captchaDialog.setCancelable(true);
            captchaDialog.setContentView(R.layout.dialog_yzm_input);
            captchaEdit = (EditText) captchaDialog.findViewById(R.id.input_edittxt);
            captchaImage = (SimpleDraweeView) captchaDialog.findViewById(R.id.input_yzm);
            captchaSubmit = (TextView) captchaDialog.findViewById(R.id.gjj_login_submit);
            captchaEdit.setHint(getString(R.string.gjj_yzm_hint));
            captchaEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Submit looks enabled and is clickable only while the trimmed input is
                    // non-empty. submitCaptcha still checks for an empty value.
                    if (s.toString().trim().length() > 0) {
                        captchaSubmit.setClickable(true);
                        captchaSubmit.setBackgroundResource(
                                R.drawable.gjj_login_submit_green_selector);
                        captchaSubmit.setTextColor(
                                ContextCompat.getColor(GjjQueryActivity.this,
                                        R.color.gjj_white));
                    } else {
                        captchaSubmit.setClickable(false);
                        captchaSubmit.setTextColor(
                                ContextCompat.getColor(GjjQueryActivity.this,
                                        R.color.gjj_login_submit_disabled_color));
                        captchaSubmit.setBackgroundResource(
                                R.drawable.gjj_login_submit_disabled);
                    }
                }
            });
        }
        captchaDialog.findViewById(R.id.gjj_login_cancel)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (captchaDialog != null) {
                            captchaDialog.dismiss();
                        }
                    }
                });
        captchaDialog.findViewById(R.id.gjj_login_submit).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is closed before submitting. A later -2222 response opens it again.
                dismissCaptcha();
                submitCaptcha();
            }
        });
        // If the dialog is already open, its input and image stay as they are. Otherwise the field
        // is cleared and a new image is loaded.
        if (!captchaDialog.isShowing()) {
            captchaEdit.setText("");
            captchaImage.setVisibility(View.VISIBLE);
            captchaImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A random number is appended on each load, so the URI differs every time and
                    // a new image is fetched instead of the one cached under the previous URI.
                    captchaImage.setImageURI(Uri.parse(builder.toString()
                            + "" + Math.random()));
                }
            });
            // Logging happens only while LormevioFund.isStarting is set.
            if (LormevioFund.isStarting) {
                // 不输出访问令牌
                Log.i(TAG, "img url:" + captchaUrl.substring(0, captchaUrl.lastIndexOf("&accessToken=")));
            }
            captchaImage.setImageURI(Uri.parse(builder.toString() + ""
                    + Math.random()));
            captchaDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    private void dismissCaptcha() {
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }
    }

    private void submitCaptcha() {
        // Nothing happens offline or before the dialog has been built.
        if (captchaEdit != null && checkNetworkConnected()) {
            String userYzm = captchaEdit.getText().toString().trim();
            if (TextUtils.isEmpty(userYzm)) {
                showToast(getString(R.string.gjj_yzm_hint));
            } else {
                requestCaptchaLogin(userYzm, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Finishes the pending query waiter, so its worker is not left waiting for a screen that
        // is gone.
        if (refreshRequest != null) {
            refreshRequest.finish();
            refreshRequest = null;
        }
        // Sets the shared client back to the 30-second timeouts that onCreate raised.
        HttpClientHolder.getClient().setConnectTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        HttpClientHolder.getClient().setReadTimeout(30 * 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Dims the screen, points an arrow from the bottom-left at refreshShadow, and centres the
     * guide layout.
     */
    private void showRefreshGuide() {
        GuideBuilder builder = new GuideBuilder(this).setMaskColor(Color.parseColor("#B3000000"));
        View guideLayout = builder.inflateLayout(R.layout.layout_refresh_account_guide);
        builder.setItems(
                new GuideBuilder.GuideItem(R.drawable.guide_arrow,
                        Gravity.BOTTOM | Gravity.LEFT, refreshShadow),
                new GuideBuilder.GuideItem(guideLayout, Gravity.CENTER)
        ).show(false);
    }

    /**
     * Builds an intent with no account or city, so sendAccountRequest uses the general query URL.
     * autoUpdateBack is not set and reads true, so the screen closes after the automatic refresh.
     * NEW_TASK allows starting it from a non-activity context.
     */
    public static Intent createAutoUpdateIntent(Context context, boolean autoUpdate,
                                                int defaultBusinessType) {
        Intent intent = new Intent(context, GjjQueryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_PARAM_AUTO_UPDATE_ACCOUNT, autoUpdate);
        intent.putExtra(KEY_DEFAULT_BUSINESS_TYPE, defaultBusinessType);
        return intent;
    }

    /**
     * Sets every extra, including whether an auto-update run should close the screen afterwards.
     */
    public static Intent createAccountIntent(Context context, boolean autoUpdate,
                                             boolean autoUpdateBack,
                                             String accountId, String cityCode, int defaultBusinessType) {
        Intent intent = new Intent(context, GjjQueryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_PARAM_AUTO_UPDATE_ACCOUNT, autoUpdate);
        intent.putExtra(KEY_PARAM_AUTO_UPDATE_BACK_ACCOUNT, autoUpdateBack);
        intent.putExtra(KEY_PARAM_USER_ACCOUNT_ID, accountId);
        intent.putExtra(KEY_PARAM_USER_CITY_CODE, cityCode);
        intent.putExtra(KEY_DEFAULT_BUSINESS_TYPE, defaultBusinessType);
        return intent;
    }

    /**
     * Sets no auto-update extras, so autoUpdate reads false and the screen stays open as a normal
     * view of the account.
     */
    public static Intent createCityAccountIntent(Context context, String accountId,
                                                 String cityCode, int defaultBusinessType) {
        Intent intent = new Intent(context, GjjQueryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_PARAM_USER_ACCOUNT_ID, accountId);
        intent.putExtra(KEY_PARAM_USER_CITY_CODE, cityCode);
        intent.putExtra(KEY_DEFAULT_BUSINESS_TYPE, defaultBusinessType);
        return intent;
    }

    public static void openAccountPage(Context context, int type) {
        List<GjjDefaultUserData.AccountInfoEntity> accountList = PrefsUtil.getList("ACCOUNT_INFO", GjjDefaultUserData.AccountInfoEntity.class);
        // With no cached accounts, the add-account screen opens for the user's city and the given
        // type.
        if (CommonUtils.isListEmpty(accountList)) {
            context.startActivity(AddAccountActivity.createIntentWithCity(context, AppHelper.getUserCityCode(), type));
        } else {
            // Opens the cached account that matches the type. If none matches, nothing happens.
            GjjDefaultUserData.AccountInfoEntity accountInfo = LinkHandler.findAccountByType(accountList, type);
            if (accountInfo != null) {
                context.startActivity(GjjQueryActivity.createCityAccountIntent(context, accountInfo.getCaccount(), accountInfo.getCaddressCode(), type));
            }
        }
    }

    /**
     * Callback from the pager pages to the activity, used by the refresh and maintenance icons.
     */
    public interface GjjQueryRefreshListener {

        void onRefreshRequested();
    }

    /**
     * An inner class, so pages can call getString, read businessType and reach balanceAnimView.
     */
    public class GjjQueryAccountPagerAdapter extends PagerAdapter {

        private List<GjjQueryData> items = new ArrayList<>();
        private LayoutInflater inflater;
        private GjjQueryRefreshListener refreshListener;
        private boolean showDetails;
        private boolean isRefreshing;

        public GjjQueryAccountPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setRefreshListener(GjjQueryRefreshListener refreshListener) {
            this.refreshListener = refreshListener;
        }

        /**
         * POSITION_NONE makes the pager drop every page on notifyDataSetChanged and rebuild it, so
         * setData always redraws pages that already exist with the new values.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * refresh is kept in showDetails for bindItem. The flag passed in as maintainFlag is
         * stored in isRefreshing and switches the icons. Items are copied into the adapter's own
         * list, so later changes to queryList reach the pages only through another setData.
         */
        public void setData(List<GjjQueryData> data, boolean refresh, boolean maintainFlag) {
            showDetails = refresh;
            isRefreshing = maintainFlag;
            items.clear();
            if (data != null) {
                items.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Each page inflates a fresh layout. Both icons call refreshListener and log an event with
         * the current businessType.
         */
        @Override
        public Object instantiateItem(ViewGroup viewPager, final int position) {
            View view = inflater.inflate(R.layout.list_gjj_query_account_basic_item, viewPager, false);
            ImageView refreshIcon = (ImageView) view.findViewById(R.id.gjj_detail_refresh);
            refreshIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (refreshListener != null) {
                        refreshListener.onRefreshRequested();
                    }
                    EventTracker.onEvent(GjjQueryActivity.this, StringUtil
                            .getResString(R.string.event_account_refresh, businessType));
                }
            });
            ImageView maintainIcon = (ImageView) view.findViewById(R.id.gjj_maintain_notice);
            maintainIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (refreshListener != null) {
                        refreshListener.onRefreshRequested();
                    }
                    EventTracker.onEvent(GjjQueryActivity.this, StringUtil
                            .getResString(R.string.event_account_refresh, businessType));
                }
            });

            TextView depositedMonthly = (TextView) view.findViewById(R.id.tv_deposite_monthly);
            TextView balance = (TextView) view.findViewById(R.id.tv_balance);
            TextView amountTitle = (TextView) view.findViewById(R.id.tv_amount_title);
            TextView moneyUpdate = (TextView) view.findViewById(R.id.tv_money_update);
            TextView moneyUpdateDate = (TextView) view.findViewById(R.id.tv_money_update_date);
            TextView accountBasic = (TextView) view.findViewById(R.id.account_basic);
            bindItem(items.get(position), refreshIcon, depositedMonthly, balance, amountTitle, moneyUpdate, moneyUpdateDate, maintainIcon, accountBasic, showDetails, position);
            viewPager.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup viewPager, int position, Object view) {
            viewPager.removeView((View) view);
        }

        /**
         * Binds one account page. The balance, monthly payment and change are each parsed into the
         * shared one-element array and copied out right away. A value that does not parse, such as
         * "abc", keeps its invalid flag set, so the balance or payment shows "--" and the change
         * is left unformatted.
         */
        private void bindItem(GjjQueryData item, ImageView refreshView, TextView depositedMonthly,
                              TextView balanceText, TextView amountTitle, TextView moneyUpdate,
                              TextView moneyUpdateDate, ImageView infoIcon,
                              TextView accountBasic, boolean refresh, int position) {
            String updateDate = item.balUpdateDate;
            String balDate = DateFormatter.format(DateFormatter
                    .parse(updateDate, "yyyy-MM-dd"), "");
            if (StringUtil.isBlank(balDate)) {
                balDate = "";
            }
            boolean balanceInvalid = true;
            double balance = 0;
            boolean cpayInvalid = true;
            double cpay = 0;
            double[] extra = new double[1];
            if (AppHelper.parseDoubleInto(item.getCbalance(), extra)) {
                balanceInvalid = false;
                balance += extra[0];
            }
            if (AppHelper.parseDoubleInto(item.getCpay(), extra)) {
                cpayInvalid = false;
                cpay += extra[0];
            }
            double change = 0;
            boolean changeInvalid = true;
            if (AppHelper.parseDoubleInto(item.balanceChanged, extra)) {
                changeInvalid = false;
                change += extra[0];
            }
            String accountInfo = getString(R.string.fund_detail_info,
                    valueOrDash(item.getCrealname()), valueOrDash(item.getCstate()),
                    valueOrDash(item.getCaccount()), valueOrDash(item.getCworkunitname()));
            // When isRefreshing (the maintenance flag) is set, the refresh icon shows as disabled
            // and the notice icon appears. Both icons still call refreshListener.
            refreshView.setImageResource(isRefreshing ? R.drawable.refresh_disable : R.drawable.refresh_enable);
            infoIcon.setVisibility(isRefreshing ? View.VISIBLE : View.INVISIBLE);
            String chargeText;
            String cpayText;
            String updateText = "";
            if (!balanceInvalid) {
                chargeText = getString(R.string.money_two_digit_format, balance);
            } else {
                chargeText = "--";
            }
            if (!cpayInvalid) {
                cpayText = getString(R.string.deposited_monthly, cpay);
            } else {
                cpayText = "--";
            }
            // The change is formatted from its absolute value, so -12.3 and 12.3 give the same
            // digits.
            if (!changeInvalid) {
                updateText = getString(R.string.money_two_digit_format, Math.abs(change));
                if (change >= 0) {
                    updateText = "" + updateText;
                } else {
                    updateText = "" + updateText;
                }
            }
            amountTitle.setText(item.getTitle()+"");
            // Only the first page animates. If its balance parsed, BalanceAnimator counts from 0
            // to the balance using balanceAnimView. Other pages, and unparsed balances, get their
            // text directly. When refresh is false, the change text is set at once. When it is
            // true, the change text is only handed to the animator.
            if ("--".equals(chargeText) || position != 0) {
                balanceText.setText(chargeText);
                moneyUpdate.setText(updateText);
            } else {
                if (!refresh) {
                    moneyUpdate.setText(updateText);
                }
                BalanceAnimator.animate(balanceAnimView, GjjQueryActivity.this, 0,
                        (float) balance,
                        balanceText, moneyUpdate, updateText, refresh);
            }
            depositedMonthly.setText(cpayText);
            moneyUpdateDate.setText(balDate + "");
            accountBasic.setText(accountInfo);
        }
    }
}
