package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.gjj.sbgj.R;
import com.lormevio.AppHost;
import com.lormevio.stub.StubBackend;
import com.lormevio.ui.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    private static final int[] LOGIN_ROWS = {R.id.panel_user_center_head, R.id.tv_account_manager,
            R.id.tv_my_deposition, R.id.tv_my_collection, R.id.tv_online_service};
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static FundHomeActivity userCentre() throws Exception {
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.tab_home)).getChildAt(2).performClick();
        AppHost.idle(300);
        // What home asked for as it started (the system's permission prompt) is not a row's.
        while (shadowOf(home).getNextStartedActivity() != null) {
            AppHost.idle(20);
        }
        return home;
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        AppHost.login(backend, "13600000001");
        FundHomeActivity home = userCentre();
        String[] screens = {"UserInfoActivity", "AccountListActivity", "PaymentRecordsActivity",
                "MineCollectionActivity", "FeedbackHelpActivity"};
        for (int i = 0; i < LOGIN_ROWS.length; i++) {
            home.findViewById(LOGIN_ROWS[i]).performClick();
            assertEquals("com.lormevio.funds." + screens[i], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.tv_we_chat).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("微信公众号", web.getStringExtra("WEBPAGE_TITLE"));
        home.findViewById(R.id.container_about_us).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.tv_share_app).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loggedOutTheRowsThatNeedLoginOpenTheLoginBox() throws Exception {
        FundHomeActivity home = userCentre();
        for (int row : LOGIN_ROWS) {
            home.findViewById(row).performClick();
            AppHost.idle(100);
            assertNull(shadowOf(home).getNextStartedActivity());
            assertTrue(home.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment") instanceof LoginBoxFragment);
            ((LoginBoxFragment) home.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment")).dismiss();
            AppHost.idle(100);
        }
    }
}
