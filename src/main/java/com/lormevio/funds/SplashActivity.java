/*
 * Runs the launch screen: it shows a cached advertisement image if one is downloaded, runs a skip
 * countdown, and then moves to the intro or the home screen. loadSplash does two independent jobs.
 * loadSplashData reads the SPLASH cache, or fetches and preloads the ads when the cache is empty.
 * fetchAppConfig posts to the config URL and stores update info, push settings and bottom-tab data
 * in preferences. openCount is read in onCreate and incremented in onDestroy, and it rotates which
 * cached ad each launch shows. startCountdown and stopCountdown share countdownDisposable, so a
 * tap on the ad or on the skip label can cancel the automatic navigation.
 */
package com.lormevio.funds;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.lormevio.apiservice.ApiService;
import com.lormevio.busevents.HomeTabUpdateEvent;
import com.lormevio.common.CacheManager;
import com.lormevio.common.bundle.BundleBuilder;
import com.lormevio.data.GroupModel;
import com.lormevio.data.RequestMsg;
import com.lormevio.data.UniversalModel;
import com.lormevio.data.UpdateModel;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.push.LormevioPushManager;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.service.CyPushService;
import com.lormevio.ui.ShareDialog;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.AppUtils;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.FileUtils;
import com.lormevio.util.ImageLoader;
import com.lormevio.util.JsonUtil;
import com.lormevio.util.PrefsUtil;
import com.lormevio.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;
import com.belnorex.yystat.StatTracker;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SplashActivity extends FundsBaseActivity {

    /**
     * Countdown length in seconds when a cached ad image is ready; without one the countdown is 2
     * seconds.
     */
    private static final long SKIP_TIME = 4;

    private SimpleDraweeView splashImage;
    private TextView tvSkip;
    private TextView tvAd;
    private TextView ivLogo;
    /**
     * Ad currently on screen; it stays null unless showAd ran, and while it is null taps on the
     * image do nothing.
     */
    private UniversalModel adModel;
    /**
     * Count of earlier splash launches, persisted under SPLASH_OPEN_COUNT and used as a rotating
     * index into the cached ad list.
     */
    private int openCount;

    private Disposable countdownDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        openCount = PrefsUtil.getInt("SPLASH_OPEN_COUNT", 0);
        splashImage = (SimpleDraweeView) findViewById(R.id.splash_image);
        tvSkip = (TextView) findViewById(R.id.tv_skip);
        tvAd = (TextView) activity.findViewById(R.id.tv_ad);
        ivLogo = (TextView) activity.findViewById(R.id.iv_logo);

        StatTracker.trackAppStart(this);

        if (FeatureFlags.enabled) {
            ShareDialog.saveShareLogo(this);
        }

        initPush();
        loadSplash();

        // Registers both views so their taps reach onClick below.
        setViewClickListeners(new View[]{splashImage, tvSkip});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.splash_image:
                if (adModel != null && StringUtil.isNotBlank(adModel.buttonUrl)) {
                    // Stops the countdown first so the timer cannot also call goToNextPage while
                    // the ad page opens.
                    stopCountdown();
                    openActivityWithBundle(LoanWebActivity.class, BundleBuilder.create()
                            .put("COME_FROM", "SplashActivity")
                            .put("WEBPAGE_TITLE", adModel.title)
                            .put("WEBPAGE_URL", adModel.buttonUrl)
                            .build(), true);
                }
                break;
            case R.id.tv_skip:
                // Cancels the timer before navigating, so goToNextPage is not called a second time
                // when the countdown ends.
                stopCountdown();
                goToNextPage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountdown();

        // Wraps the counter back to 0 at Integer.MAX_VALUE instead of incrementing, so ++openCount
        // never overflows to a negative value that would break the modulo index in showCachedAd.
        if (openCount >= Integer.MAX_VALUE) {
            PrefsUtil.putInt("SPLASH_OPEN_COUNT", 0);
        } else {
            PrefsUtil.putInt("SPLASH_OPEN_COUNT", ++openCount);
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * startSeconds is the delay before the first tick, not a starting count. Ticks run 0, 1, 2 and
     * so on. takeUntil passes on the tick that equals totalSeconds and then completes, and map
     * turns each tick into the seconds remaining. For totalSeconds 4, the label shows 4, 3, 2, 1,
     * 0 one second apart, and the predicate calls goToNextPage on tick 4, the same tick that
     * displays 0.
     */
    private void startCountdown(final long totalSeconds, long startSeconds) {
        countdownDisposable = Observable.interval(startSeconds, 1, TimeUnit.SECONDS)
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .takeUntil(new Predicate<Long>() {
                    @Override
                    public boolean test(Long num) throws Exception {
                        boolean isCountdownDone = num.intValue() == totalSeconds;
                        if (isCountdownDone) {
                            goToNextPage();
                        }
                        return isCountdownDone;
                    }
                })
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return totalSeconds - aLong;
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long skipTime) throws Exception {
                        tvSkip.setText(String.format("跳过%1s", skipTime.intValue()));
                    }
                });
    }

    /**
     * Disposes only a live subscription; calling it again, or before any countdown has started,
     * does nothing.
     */
    private void stopCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    private void loadSplash() {
        loadSplashData();
        fetchAppConfig();
    }

    private void loadSplashData() {
        // The ads are cached as a JSON list; when the parsed list has no items, the network path
        // below runs instead.
        String adJson = CacheManager.getInstance().get("SPLASH");
        List<UniversalModel> adList = JsonUtil.parseList(adJson, UniversalModel.class);

        if (CommonUtils.isListNotEmpty(adList)) {
            showCachedAd(adList);
        } else {
            // With nothing cached, the splash only waits 2 seconds; the fetched ads are cached and
            // their images downloaded for later launches, not shown on this one.
            startCountdown(2, 0);

            RetrofitManager.getInstance().create(ApiService.class)
                    .getSplash(AppUtils.getScreenWidth(), AppUtils.getScreenHeight())
                    .compose(RxSchedulers.ioToMain())
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new ApiObserver<GroupModel>() {
                        @Override
                        public void onSuccess(GroupModel model, String msg) {
                            preloadImages(model.contents);
                            // Caches the ad list with a lifetime argument of 3600 * 24 = 86400.
                            CacheManager.getInstance().put("SPLASH", JsonUtil.toJsonList(model.contents), 3600 * 24);
                        }
                    });
        }
    }

    /**
     * Starts a download for each non-null ad with a non-blank image URL, so ImageLoader's cache
     * holds the file that showCachedAd later looks up; a null or empty list is skipped.
     */
    private void preloadImages(List<UniversalModel> adList) {
        if (!CommonUtils.isListEmpty(adList)) {
            for (UniversalModel ad : adList) {
                if (ad != null && StringUtil.isNotBlank(ad.image)) {
                    ImageLoader.downloadImage(LormevioFund.getAppContext(), ad.image, null);
                }
            }
        }
    }

    private void showCachedAd(List<UniversalModel> adList) {
        // Rotates through the cached ads by launch count: with 3 ads and openCount 7, 7 % 3 = 1
        // picks the second ad.
        UniversalModel ad = adList.get(openCount % adList.size());
        File cachedFile = ImageLoader.getCachedImageFile(LormevioFund.getAppContext(), ad.image);

        // The image file must already exist and be non-empty; otherwise this launch falls back to
        // the 2-second wait and retries the downloads for a later launch.
        if (!FileUtils.isNonEmptyFile(cachedFile)) {
            // loading
            startCountdown(2, 0);
            preloadImages(adList);
        } else {
            startCountdown(SKIP_TIME, 0);
            showAd(cachedFile, ad);
        }
    }

    private void showAd(File file, UniversalModel ad) {
        this.adModel = ad;
        splashImage.setImageURI(Uri.fromFile(file));

        ivLogo.setVisibility(View.GONE);
        tvSkip.setVisibility(View.VISIBLE);
        tvAd.setVisibility(View.VISIBLE);

        // The button text falls back to the splash_ad_btn string when the ad gives none.
        tvAd.setText(StringUtil.isNotBlank(ad.buttonName) ? ad.buttonName : getString(R.string.splash_ad_btn));
        GradientDrawable selector = new GradientDrawable();
        selector.setColor(ContextCompat.getColor(context, R.color.gjj_white));

        // The ad's own color is used for both the 1 dp border and the text, with #b10600 when
        // buttonColor cannot be parsed; the white fill and 21 dp corner radius draw a rounded
        // outlined button.
        int tintColor = CommonUtils.parseColorOrDefault(ad.buttonColor, Color.parseColor("#b10600"));
        selector.setStroke(CommonUtils.dpToPx(1.0F), tintColor);
        selector.setCornerRadius(CommonUtils.dpToPx(21.0F));

        tvAd.setTextColor(tintColor);
        CommonUtils.setBackgroundCompat(tvAd, selector);
    }

    private void fetchAppConfig() {
        String configUrl = AppConfig.getInstance().getConfigUrl();
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("skin", String.valueOf(LormevioFund.getAppType()));
        params.add("channel", AppHelper.loadSourceMsg().getUmengChannel());
        // Sends the tab version saved from the last tabConfig response, or "1" before any has been
        // saved.
        params.add("tabVersion", PrefsUtil.getPrefs("UserInfo").getString("LOAN_PAGE_INFO_VERSION", "1"));
        HttpClientHolder.postForm(this, configUrl, params, new ResponseListener() {

            @Override
            public void onResponse(RequestMsg msg) {
                // Only a result code of 1 is processed; any other response leaves the stored
                // config untouched.
                if (msg.getCode() == 1) {
                    JSONObject results = JsonUtil.getNestedJsonObject(msg.getResult(), new String[]{"results"});

                    UpdateModel updateInfo = (UpdateModel) JsonUtil.fromJsonObject(JsonUtil.getNestedJsonObject(results, new String[]{"app"}), UpdateModel.class);
                    PrefsUtil.putObject("APP_UPDATE_INFO", updateInfo);

                    JSONObject config = JsonUtil.getNestedJsonObject(results, new String[]{"config"});
                    AppHelper.saveUserString("mqgid", JsonUtil.getString(config, "mqgid"));
                    CyPushService.start(SplashActivity.this, JsonUtil.getString(config, "websocket"));
                    // msgcontrol is stored as a string and defaults to 1 when it is absent.
                    AppHelper.saveUserString("ONLINE_SERVICE_TYPE", String.valueOf(JsonUtil.getInt(config, "msgcontrol", 1)));

                    HomeTabUpdateEvent tab = (HomeTabUpdateEvent) JsonUtil.fromJsonObject(JsonUtil.getNestedJsonObject(results, new String[]{"tabConfig"}), HomeTabUpdateEvent.class);
                    if (tab != null) {
                        Log.i("LormevioFund", "tab: " + tab.toString());
                        tab.tabIndex = 1;
                        // Only the version, URL, title and the two icon fields are persisted; the
                        // version saved here is what the next request sends as tabVersion.
                        PrefsUtil.getPrefs("UserInfo")
                                .edit()
                                .putString("LOAN_PAGE_INFO_VERSION", String.valueOf(tab.tabVersion))
                                .putString("LOAN_PAGE_INFO_URL", tab.pageUrl)
                                .putString("LOAN_PAGE_INFO_TITLE", tab.title)
                                .putString("LOAN_PAGE_INFO_ICON_SEL", tab.iconSelected)
                                .putString("LOAN_PAGE_INFO_ICON_UNSEL", tab.iconUnselected)
                                .apply();
                    } else {
                        Log.i("LormevioFund", "tab == null");
                    }
                }
            }
        });
    }

    private void initPush() {
        LormevioPushManager.getInstance(this).setAppCredentials("YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY");
        LormevioPushManager.getInstance(this).setLongTailPackage(FeatureFlags.enabled);
        LormevioPushManager.getInstance(this).setPushEnabled(true);
        LormevioPushManager.getInstance(this).registerPush();
    }

    private void goToNextPage() {
        // The intro is shown until a non-empty INTRO_VERSION_03 value has been stored; after that,
        // launches go straight to the home screen.
        if (TextUtils.isEmpty(AppHelper.getUserString("INTRO_VERSION_03"))) {
            openActivityOptionalFinish(IntroActivity.class, true);
        } else {
            openActivityOptionalFinish(FundHomeActivity.class, true);
        }
    }

}
