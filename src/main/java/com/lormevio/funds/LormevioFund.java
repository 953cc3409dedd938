/*
 * Application class that sets up shared services once per process start. Only the main process
 * does this work. There onCreate stores the static app context and sets up logging, HTTP, image
 * loading, sharing, leak watching, analytics and caches. It also uses the main handler to schedule
 * push setup after 2 s and a domain refresh after 30 s. Static helpers expose the app context and
 * derive the app type, which selects the statistics app key and drives the isGjjMode, isSiMode and
 * isLoanMode checks.
 */
package com.lormevio.funds;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.lormevio.appcore.DataManager;
import com.lormevio.config.CacheConfig;
import com.lormevio.common.log.Logger;
import com.lormevio.data.SourceMsg;
import com.lormevio.network.HttpClientManager;
import com.lormevio.nets.CarInsuranceManager;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.AppUtils;
import com.lormevio.util.CompatHelper;
import com.lormevio.util.NumberUtil;
import com.lormevio.util.RemoteConfigLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.umeng.analytics.MobclickAgent;
import com.belnorex.yysharelib.ShareConfig;
import com.belnorex.yystat.StatTracker;
import com.belnorex.yystat.a.BaseData;

import java.util.concurrent.TimeUnit;

public class LormevioFund extends Application {

    private static Context appContext;

    public static boolean isStarting = true;
    private com.squareup.leakcanary.RefWatcher appComponent;
    private Handler mainHandler = new Handler();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate runs any code that may live in
        // secondary dex files.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        isStarting = false;

        // Other processes skip all setup below, so getAppContext returns null and getAppComponent
        // yields null there.
        if (isMainProcess()) {
            appContext = getApplicationContext();

            Logger.withTag("LormevioFund").setDebugEnabled(isDebugBuild()).build().setLevel(1);

            Logger.info("LormevioFund#onCreate");

            HttpClientHolder.setup(getApplicationContext());

            initFresco();
            initShare();
            UserInfoActivity.ensureDefaultPhoto();

            initAppComponent();

            // Push registration is put off for 2 s on the main thread instead of running during
            // startup.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppHelper.sendPushInit(getApplicationContext(), "");
                }
            }, 2000);
            initYyStat();
            initUmeng();
            scheduleDomainUpdate();
            initCache();
            DataManager.getInstance().init(appContext);
            CarInsuranceManager.initConfigCache(appContext);

            if (Build.VERSION.SDK_INT >= 14) {
                CompatHelper.registerCallbacks(this);
            }
        }
    }

    private boolean isMainProcess() {
        String currentProcessName = AppUtils.getCurrentProcessName(this);
        return currentProcessName.equals(getPackageName());
    }

    private void initAppComponent() {
        // LeakCanary's DISABLED watcher ignores watch calls, so the BaseFragment.onDestroy
        // hand-off does nothing.
        appComponent = com.squareup.leakcanary.RefWatcher.DISABLED;
    }

    /**
     * Runs 30 s after start. On success the fetched domain is saved under SP_DOMAIN and AppConfig
     * reloads it. A failure is only logged, and no retry is scheduled.
     */
    private void scheduleDomainUpdate() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RemoteConfigLoader.loadConfig("/gjj/gonggao.go", new RemoteConfigLoader.ConfigCallback() {
                    @Override
                    public void onSuccess(String domain) {
                        Logger.debug("updateDomain");
                        AppHelper.saveUserString("SP_DOMAIN", domain);
                        AppConfig.getInstance().updateDomain();
                    }

                    @Override
                    public void onFailure(String error) {
                        Logger.debug("updateError:" + error);
                    }
                });
            }
        }, 30000);
    }

    private void initCache() {
        // The cache path is set only when external cache storage is available; otherwise this
        // method leaves it unset.
        if (getExternalCacheDir() != null) {
            CacheConfig.setCachePath(getExternalCacheDir().getAbsolutePath());
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    // 9: 公积金, 4: 社保, 10: 贷款
    public static int getAppType() {
        // Starts at 9; the switch overrides it only when the parsed value is 4 or 10, and any
        // other value keeps 9.
        int appType = 9;
        switch (NumberUtil.parseIntOrDefault("4", 9)) {
            case 4:
                appType = 4;
                break;
            case 10:
                appType = 10;
                break;
            default:
                break;
        }
        return appType;
    }

    public static boolean isDebugBuild() {
        // Returns a fixed false, so onCreate builds the logger with debug output disabled.
        return false;
    }

    public static boolean isGjjMode(){
        return getAppType()== 9;
    }

    public static boolean isSiMode(){
        return getAppType()== 4;
    }

    public static boolean isLoanMode(){
        return getAppType()== 10;
    }

    private void initYyStat() {
        SourceMsg sourceMsg = AppHelper.loadSourceMsg();
        BaseData baseData = null;
        // The two branches differ only in the app key: si mode sends "yy_ss" and every other mode
        // sends "yy_gjj". Source, channel, version and user fields come from the same calls in
        // both.
        if (!isSiMode()) {
            baseData = new BaseData.BaseDataBuilder()
                    .setAppKey("yy_gjj") //appkey
                    .setAppName(AppUtils.getAppInfo().getAppName())
                    .setAppSource(String.valueOf(sourceMsg.getSource())) //appSource
                    .setAppChannel(sourceMsg.getUmengChannel())//友盟渠道
                    .setAppVersion(AppUtils.getAppInfo().getVersionName())
                    .setUserId(UserInfoActivity.getMobileNo(this))
                    .setUserName(UserInfoActivity.getNickname(getApplicationContext()))
                    .build(getApplicationContext());
        } else {
            baseData = new BaseData.BaseDataBuilder()
                    .setAppKey("yy_ss") //appkey,社保传"yy_ss"
                    .setAppName(AppUtils.getAppInfo().getAppName())
                    .setAppSource(String.valueOf(sourceMsg.getSource())) //appSource
                    .setAppChannel(sourceMsg.getUmengChannel())//友盟渠道
                    .setAppVersion(AppUtils.getAppInfo().getVersionName())
                    .setUserId(UserInfoActivity.getMobileNo(this))
                    .setUserName(UserInfoActivity.getNickname(getApplicationContext()))
                    .build(getApplicationContext());
        }

        StatTracker.init(this, baseData);
    }

    private void initUmeng() {
        SourceMsg sourceMsg = AppHelper.loadSourceMsg();

        // The Umeng app key and channel are both read from the same SourceMsg that the statistics
        // setup uses.
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this, sourceMsg.getUmengAppKey(), sourceMsg.getUmengChannel());
        MobclickAgent.startWithConfigure(config);

        Logger.info("umeng source msg: " + sourceMsg.toString());
    }

    public static com.squareup.leakcanary.RefWatcher getAppComponent(Context context) {
        // Relies on the application context being a LormevioFund instance. This only works after
        // onCreate, and only in the main process.
        return ((LormevioFund) (context.getApplicationContext())).appComponent;
    }

    private void initShare() {
        ShareConfig.init("com.gjj.sbgj",
                "YOUR_WECHAT_APP_ID",//wx_key
                "YOUR_WECHAT_APP_SECRET",//wx_secret
                "YOUR_QQ_APP_ID",//qq_key
                "YOUR_WEIBO_APP_KEY");//wb_key
    }

    private void initFresco(){
        // Builds the image pipeline on a derived copy of the shared OkHttp client with 50 s
        // connect and read timeouts. newBuilder leaves the shared client's own timeouts unchanged.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(this, HttpClientManager.getInstance().getClient().newBuilder().connectTimeout(50, TimeUnit.SECONDS).readTimeout(50, TimeUnit.SECONDS).build()).build();
        Fresco.initialize(this, config);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


}
