package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnorex.yysharelib.ShareActions;
import com.belnorex.yysharelib.WBShareBaseActivity;
import com.gjj.sbgj.R;
import com.gjj.sbgj.wxapi.WXEntryActivity;
import com.lormevio.AppHost;
import com.lormevio.common.webview.share.ShareBridge;
import com.lormevio.data.UpdateModel;
import com.lormevio.service.AppUpdateService;
import com.lormevio.stub.StubBackend;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.PrefsUtil;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ShareUpdateDebugTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Runs the app's screen that the activity started for a result, and hands its result back as
     * the system does; another app's screen (which this phone lacks) is passed over.
     */
    private static String shareResult(Activity from) throws Exception {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(from).getNextStartedActivityForResult();
        } while (!started.intent.getComponent().getPackageName().equals(from.getPackageName()));
        assertEquals(546, started.requestCode);
        Activity entry = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        AppHost.idle(100);
        assertTrue(entry.isFinishing());
        shadowOf(from).receiveResult(started.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void shareFromTheUserCentreReportsEachPlatformsResult() throws Exception {
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.tab_home)).getChildAt(2).performClick();
        AppHost.idle(300);
        home.findViewById(R.id.tv_share_app).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // WeChat goes to the WeChat app itself, which this phone lacks.
        dialog.findViewById(R.id.share_weixin).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // QQ and Weibo go through their SDKs' screens, whose failure comes back to home.
        dialog.findViewById(R.id.share_qq).performClick();
        assertEquals("分享失敗", shareResult(home));
        ShadowToast.reset();
        dialog.findViewById(R.id.share_weibo).performClick();
        assertEquals("分享失敗", shareResult(home));
        assertFalse(home.isFinishing());

        // The library's WeChat request: the entry screen closes with WeChat's failure.
        WXTextObject text = new WXTextObject();
        text.text = "分享";
        ShadowToast.reset();
        ShareActions.sendWeixinRequest(home, new WXMediaMessage(text), false);
        assertEquals("分享失敗", shareResult(home));
    }

    @Test
    public void aPagesShareCallRunsThePlatformsShare() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("WEBPAGE_TITLE", "办事指南").putExtra("WEBPAGE_URL", backend.url() + "/service.html");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ShareBridge bridge = (ShareBridge) shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("FundShare");
        bridge.jsCallbackJson("{\"platform\":\"sina\",\"title\":\"办事指南\",\"content\":\"社保业务怎么办\"}");
        ShadowActivity.IntentForResult started = shadowOf(page).peekNextStartedActivityForResult();
        assertEquals(WBShareBaseActivity.class.getName(), started.intent.getComponent().getClassName());
        // The page hands the Weibo share's answer to the user, as home does.
        assertEquals("分享失敗", shareResult(page));
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        backend.data.getJSONObject("appConfig").put("app", new JSONObject().put("appversion", "2.0")
                .put("content", "修复已知问题").put("url", "{base}/download/fund_update.apk").put("type", 0));
        Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.requests.contains("/gjj/appConfig.go");
            }
        }));
        AppHost.idle(300);

        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        AppHost.idle(300);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 2.0", shadowOf(update).getTitle().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);

        Intent download;
        do {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!AppUpdateService.class.getName().equals(download.getComponent().getClassName()));
        Robolectric.buildService(AppUpdateService.class, download).create().startCommand(0, 1);
        final Intent[] install = new Intent[1];
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return install[0] != null && Intent.ACTION_VIEW.equals(install[0].getAction());
            }
        }));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(PrefsUtil.getBoolean("APK_DOWNLOAD_SUCCESS"));
        assertTrue(new File(AppUpdateService.cacheDir, "fund_update.apk").length() > 0);

        // About's 检查更新 offers the same version.
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.panel_check_update).performClick();
        assertEquals("发现新版本 2.0", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

        // 0.9.5 is older than the running 1.0, though its digits run together are larger: not offered.
        UpdateModel older = PrefsUtil.getObject("APP_UPDATE_INFO", UpdateModel.class);
        older.appversion = "0.9.5";
        PrefsUtil.putObject("APP_UPDATE_INFO", older);
        Dialog offered = ShadowDialog.getLatestDialog();
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.panel_check_update).performClick();
        assertSame(offered, ShadowDialog.getLatestDialog());
    }

    @Test
    public void debugScreenSwitchesTheDomainAndClearsPreferencesAndCache() throws Exception {
        AppHost.login(backend, "13800000002");
        final StubBackend other = StubBackend.start();
        try {
            Activity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
            debug.findViewById(R.id.rb_domain_custom).performClick();
            ((TextView) debug.findViewById(R.id.tv_domain_input)).setText(other.url());
            debug.findViewById(R.id.btn_host_confirm).performClick();
            assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
            assertFalse(AppHelper.isLoggedIn(debug));
            assertEquals(other.url(), AppConfig.getBaseUrl());

            // The app now talks to the new address.
            Robolectric.buildActivity(FundHomeActivity.class).setup();
            assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return other.requests.contains("/appapi/recommend");
                }
            }));

            File cached = new File(debug.getCacheDir(), "page.tmp");
            assertTrue(cached.createNewFile());
            debug.findViewById(R.id.btn_clean_cache).performClick();
            assertEquals("清除cache成功", ShadowToast.getTextOfLatestToast());
            assertFalse(cached.exists());
            debug.findViewById(R.id.btn_clean_sp).performClick();
            assertEquals("清除sp成功", ShadowToast.getTextOfLatestToast());
            assertEquals(0, new File(debug.getApplicationInfo().dataDir, "shared_prefs").list().length);
        } finally {
            other.stop();
        }
    }
}
