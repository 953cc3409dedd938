package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.gjj.sbgj.R;
import com.lormevio.AppHost;
import com.lormevio.funds.fragments.SSMainFragment;
import com.lormevio.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FundHomeActivityTest {

    @Test
    public void homeShowsWhatTheBackendSentAndTabsSwitch() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LormevioFund);
        StubBackend backend = AppHost.startBackend();
        try {
            FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
            ViewPager pager = (ViewPager) home.findViewById(R.id.gjj_pager);
            ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tab_home);
            // Social security mode without the loan tab: home, service and user.
            assertEquals(3, tabs.getChildCount());
            assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof SSMainFragment);

            assertTrue(AppHost.idleUntil(5000, AppHost.shows(home.getWindow().getDecorView(), "今年社保缴费基数已调整")));
            assertTrue(AppHost.texts(home.getWindow().getDecorView()).contains("社保贷"));
            // A group's own title heads its block.
            assertTrue(AppHost.texts(home.getWindow().getDecorView()).contains("热门贷款"));
            ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_home_ss)).getChildAt(0);
            assertEquals(2, banner.getAdapter().getCount());

            tabs.getChildAt(1).performClick();
            assertEquals(1, pager.getCurrentItem());
            assertTrue(AppHost.idleUntil(5000, AppHost.shows(home.getWindow().getDecorView(), "网点查询")));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void eachHomeEntryStartsTheScreenItsDataNames() throws Exception {
        StubBackend backend = AppHost.startBackend();
        try {
            AppHost.login(backend, "13800000000");
            FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
            assertTrue(AppHost.idleUntil(5000, AppHost.shows(home.getWindow().getDecorView(), "金融工具")));
            RecyclerView entries = (RecyclerView) home.findViewById(R.id.rv_chanel);
            String[] screens = {"AccountListActivity", "PaymentGuideActivity", "CreditCardActivity", "InstrumentActivity", "ServiceCenterActivity"};
            assertEquals(screens.length, entries.getAdapter().getItemCount());
            for (int i = 0; i < screens.length; i++) {
                entries.getChildAt(i).performClick();
                Intent started = shadowOf(home).getNextStartedActivity();
                assertEquals("com.lormevio.funds." + screens[i], started.getComponent().getClassName());
            }
        } finally {
            backend.stop();
        }
    }

    @Test
    public void homeWithoutBackendShowsItsErrorNotACrash() throws Exception {
        StubBackend backend = AppHost.startBackend();
        backend.stop();
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });

        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The fixed entries stay in place of the ones the backend would send.
        assertTrue(AppHost.texts(home.getWindow().getDecorView()).contains("代缴"));
    }
}
