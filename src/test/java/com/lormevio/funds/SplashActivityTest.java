package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gjj.sbgj.R;
import com.lormevio.AppHost;
import com.lormevio.common.CacheManager;
import com.lormevio.data.UpdateModel;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.stub.StubBackend;
import com.lormevio.util.AppHelper;
import com.lormevio.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.facebook.cache.common.WriterCallback;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.cache.common.CacheKey;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void firstLaunchCountsDownToIntroAndIntroLeadsHome() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final TextView skip = (TextView) splash.findViewById(R.id.tv_skip);
        assertTrue(AppHost.idleUntil(3000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "跳过1".equals(skip.getText().toString());
            }
        }));

        Activity intro = AppHost.next(splash, 3000);
        assertTrue(intro instanceof IntroActivity);
        intro.findViewById(R.id.intro_begin).performClick();

        assertEquals("1", AppHelper.getUserString("INTRO_VERSION_03"));
        assertEquals(FundHomeActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchSkipsStraightHome() throws Exception {
        AppHelper.saveUserString("INTRO_VERSION_03", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        splash.findViewById(R.id.tv_skip).performClick();

        assertEquals(FundHomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configReplyIsStoredAndTurnsOnTheLoanTab() throws Exception {
        assertEquals(false, LoanPageUtil.isLoanPageShown());
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PrefsUtil.getObject("APP_UPDATE_INFO", UpdateModel.class) != null;
            }
        });

        assertEquals("1.0", PrefsUtil.getObject("APP_UPDATE_INFO", UpdateModel.class).appversion);
        assertEquals("2", PrefsUtil.getPrefs("UserInfo").getString("LOAN_PAGE_INFO_VERSION", ""));
        assertTrue(LoanPageUtil.isLoanPageShown());
        // Home now holds the credit and loan tabs too.
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        assertEquals(5, ((ViewGroup) home.findViewById(R.id.tab_home)).getChildCount());
    }

    @Test
    public void cachedAdIsShownAndItsButtonOpensItsPage() throws Exception {
        AppHelper.saveUserString("INTRO_VERSION_03", "1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The first launch caches the ad list.
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CacheManager.getInstance().get("SPLASH") != null;
            }
        }));
        // Fresco 1.10 downloads through native memory, which Robolectric lacks: the host puts the
        // image into the app's image disk cache as the download would.
        final String image = backend.url() + "/img/default_around_service1.png";
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(image), null);
        ImagePipelineFactory.getInstance().getMainFileCache().insert(key, new WriterCallback() {
            @Override
            public void write(OutputStream os) throws IOException {
                os.write(Files.readAllBytes(new File("src/main/res/drawable/default_around_service1.png").toPath()));
            }
        });

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView button = (TextView) splash.findViewById(R.id.tv_ad);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("查看详情", button.getText().toString());

        splash.findViewById(R.id.splash_image).performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(LoanWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("社保查询指南", page.getStringExtra("WEBPAGE_TITLE"));
        assertEquals(backend.url() + "/guide.html", page.getStringExtra("WEBPAGE_URL"));
    }
}
