package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gjj.sbgj.R;
import com.lormevio.AppHost;
import com.lormevio.stub.StubBackend;
import com.lormevio.util.AppHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CityAndServiceTest {

    private StubBackend backend;
    private ActivityController<FundHomeActivity> home;
    private ShadowActivity.IntentForResult pickerRequest;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        System.clearProperty("stub.location");
        backend.stop();
    }

    @Test
    public void locatedCityIsOfferedAndConfirmSwitchesHome() throws Exception {
        locate("30.27,120.15,杭州市");
        startHome();

        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        }));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("定位到您在杭州市，是否切换到该城市？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);

        assertEquals("杭州市", title());
        assertEquals("杭州市", AppHelper.getUserCity());
        assertEquals("0571", AppHelper.getUserCityCode());
    }

    @Test
    public void cityChosenFromTheListOrBySearchBecomesHomesCity() throws Exception {
        startHome();
        assertEquals("上海市", title());

        // From the list: the title opens the picker, a city there returns to home.
        Activity choose = openPicker();
        ListView list = (ListView) choose.findViewById(R.id.list);
        // The hot cities come first, then the cities under their letters.
        assertEquals("热门城市北京上海广州深圳", join(AppHost.texts(list.getChildAt(0))));
        assertEquals(7, list.getAdapter().getCount() - 1);
        assertEquals("B", AppHost.texts(list.getChildAt(1)).get(0));
        AppHost.click(list, "北京市");
        assertTrue(choose.isFinishing());
        shadowOf(home.get()).receiveResult(pickerRequest.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        AppHost.idle(100);
        assertEquals("北京市", title());
        assertEquals("010", AppHelper.getUserCityCode());

        // Located now, the picker shows the city it found and offers it; the user declines.
        locate("30.27,120.15,杭州市");
        choose = openPicker();
        assertEquals("杭州市", ((TextView) choose.findViewById(R.id.city_name)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("定位到您在杭州市，是否切换到该城市？", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // By search: two or more matches, nothing for an empty query, a word for no match, the pick goes home.
        choose.findViewById(R.id.tv_search_city).performClick();
        Activity search = AppHost.next(choose, 1000);
        assertTrue(search instanceof SearchCityActivity);
        EditText query = (EditText) search.findViewById(R.id.et_search_city);
        ListView results = (ListView) search.findViewById(R.id.lv_search_result);
        query.setText("州");
        AppHost.idle(100);
        assertEquals(3, results.getAdapter().getCount());
        query.setText("");
        AppHost.idle(100);
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.GONE, search.findViewById(R.id.tv_search_city_empty).getVisibility());
        query.setText("火星");
        AppHost.idle(100);
        assertTrue(AppHost.texts(search.getWindow().getDecorView()).contains("没有找到相关城市"));
        query.setText("杭");
        AppHost.idle(100);
        AppHost.click(results, "杭州市");
        Intent back = shadowOf(search).getNextStartedActivity();
        assertEquals(FundHomeActivity.class.getName(), back.getComponent().getClassName());
        // Home is declared single-task: the system hands the pick to the running home.
        ActivityInfo info = search.getPackageManager().getActivityInfo(back.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        home.newIntent(back);
        AppHost.idle(100);

        assertEquals("杭州市", title());
        assertEquals("0571", AppHelper.getUserCityCode());
        // The service tab's policy block follows the city.
        ((ViewGroup) home.get().findViewById(R.id.tab_home)).getChildAt(1).performClick();
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.texts(home.get().findViewById(R.id.ll_policy_news)).contains("杭州市城乡居民养老保险待遇调整通知");
            }
        }));
        // and so does its 社区 block: the forum's posts of 杭州, none of 上海's
        List<String> posts = AppHost.texts(home.get().findViewById(R.id.ll_forum));
        assertTrue(posts.contains("杭州租房提取公积金多久到账？"));
        assertFalse(posts.contains("异地转移社保要准备哪些材料？"));
    }

    @Test
    public void serviceTabShowsItsBlocksAndEachOpensItsScreen() throws Exception {
        AppHost.login(backend, "13800000000");
        startHome();
        View tab = serviceTab("异地转移社保要准备哪些材料？");

        ViewGroup banner = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.fragment_cycle_viewpager_content)).findViewById(R.id.viewPager);
        banner.getChildAt(0).performClick();
        Intent page = started();
        assertEquals(LoanWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.url() + "/service.html", page.getStringExtra("WEBPAGE_URL"));

        String[][] entries = {{"社保查询", "AccountListActivity"}, {"网点查询", "GjjCityBranchActivity"}, {"附近网点", "AroundServiceActivity"}};
        for (String[] entry : entries) {
            AppHost.click(tab.findViewById(R.id.gjj_service_entry), entry[0]);
            assertEquals("com.lormevio.funds." + entry[1], started().getComponent().getClassName());
        }
        tab.findViewById(R.id.tv_service_more).performClick();
        assertEquals(ServiceCenterActivity.class.getName(), started().getComponent().getClassName());

        ((ViewGroup) tab.findViewById(R.id.ll_ambitus_service)).getChildAt(0).performClick();
        page = started();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.url() + "/around.html", page.getStringExtra("WEBPAGE_URL"));
        assertEquals("社保经办大厅", page.getStringExtra("WEBPAGE_TITLE"));

        // The user's city (the default 上海市) has its own notice first, then the general ones.
        List<String> notices = AppHost.texts(tab.findViewById(R.id.ll_policy_news));
        assertEquals("上海市社保缴费基数调整公告", notices.get(0));
        assertEquals(6, notices.size());
        AppHost.click(tab.findViewById(R.id.ll_policy_news), "上海市社保缴费基数调整公告");
        page = started();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("WEBPAGE_URL").endsWith("/news/1.html"));
        assertEquals("政策", page.getStringExtra("WEBPAGE_TITLE"));

        AppHost.click(tab.findViewById(R.id.ll_forum), "异地转移社保要准备哪些材料？");
        page = started();
        assertEquals(ForumDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1", page.getStringExtra("PARAM_FORUM_ARTICLE_ID"));
    }

    @Test
    public void branchesOfTheCityListNearestFirst() throws Exception {
        locate("31.23,121.47,上海市");
        startHome();
        View tab = serviceTab("网点查询");
        AppHost.click(tab.findViewById(R.id.gjj_service_entry), "网点查询");
        final Activity branches = AppHost.next(home.get(), 1000);
        assertTrue(branches instanceof GjjCityBranchActivity);
        final RecyclerView list = (RecyclerView) branches.findViewById(R.id.list);
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        }));
        AppHost.idle(100);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("黄浦区社保中心", AppHost.texts(list.getChildAt(0)).get(0));
        assertTrue(AppHost.texts(list.getChildAt(0)).contains("1.5km"));
        assertEquals("静安区社保中心", AppHost.texts(list.getChildAt(1)).get(0));
        assertEquals("浦东新区社保中心", AppHost.texts(list.getChildAt(2)).get(0));
    }

    @Test
    public void branchesWithoutAFixSayLocatingFailedAndAskNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(GjjCityBranchActivity.class).setup();
        AppHost.idle(300);

        assertEquals("定位失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requests.contains("/gjj/getAgentInfos.go"));
    }

    @Test
    public void servicesAroundAndAllServicesListTheirEntries() throws Exception {
        AppHost.login(backend, "13800000000");
        startHome();
        AppHost.click(serviceTab("附近网点").findViewById(R.id.gjj_service_entry), "附近网点");
        final Activity around = AppHost.next(home.get(), 1000);
        assertTrue(around instanceof AroundServiceActivity);
        final RecyclerView services = (RecyclerView) around.findViewById(R.id.lv_service_around);
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return services.getAdapter().getItemCount() == 2;
            }
        }));
        AppHost.idle(100);
        services.getChildAt(1).performClick();
        assertEquals(GjjCityBranchActivity.class.getName(), shadowOf(around).getNextStartedActivity().getComponent().getClassName());

        // 全部服务 on home opens the grid of all services.
        ((ViewGroup) home.get().findViewById(R.id.tab_home)).getChildAt(0).performClick();
        AppHost.click(home.get().findViewById(R.id.rv_chanel), "全部服务");
        final Activity center = AppHost.next(home.get(), 1000);
        assertTrue(center instanceof ServiceCenterActivity);
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.texts(center.findViewById(R.id.recycler_view)).contains("政策资讯");
            }
        }));
        AppHost.click(center.findViewById(R.id.recycler_view), "政策资讯");
        assertEquals(PolicyNewsActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void policyNewsListsTheArticlesPageByPageAndOpensOne() throws Exception {
        startHome();
        serviceTab("上海市社保缴费基数调整公告").findViewById(R.id.tv_policy_more).performClick();
        final Activity news = AppHost.next(home.get(), 1000);
        assertTrue(news instanceof PolicyNewsActivity);
        final ListView list = (ListView) news.findViewById(R.id.list);
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 1;
            }
        }));
        // The first page holds 15 articles and the footer; scrolling to its end loads the rest.
        assertEquals(16, list.getAdapter().getCount());
        scroll(list, 20);
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 18;
            }
        }));
        scroll(list, -20);
        AppHost.click(list, "失业保险金标准调整的通知");
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("WEBPAGE_URL").endsWith("/news/3.html"));
        assertEquals("资讯", page.getStringExtra("WEBPAGE_TITLE"));
    }

    private void startHome() {
        home = Robolectric.buildActivity(FundHomeActivity.class).setup();
    }

    /** The phone's position, and the user's leave to read it. */
    private static void locate(String fix) {
        System.setProperty("stub.location", fix);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Home's service tab, once it shows the text. */
    private View serviceTab(final String text) throws Exception {
        ((ViewGroup) home.get().findViewById(R.id.tab_home)).getChildAt(1).performClick();
        final View tab = home.get().findViewById(R.id.ll_entry_layout).getRootView();
        assertTrue(text, AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.texts(tab).contains(text);
            }
        }));
        AppHost.idle(100);
        return tab;
    }

    private Intent started() {
        return shadowOf(home.get()).getNextStartedActivity();
    }

    private String title() {
        return ((TextView) home.get().findViewById(R.id.tv_home_city)).getText().toString();
    }

    private Activity openPicker() throws Exception {
        home.get().findViewById(R.id.tv_home_city).performClick();
        // What home started for a result; a permission request before it is the system's part.
        do {
            pickerRequest = shadowOf(home.get()).getNextStartedActivityForResult();
            assertNotNull(pickerRequest);
        } while (pickerRequest.intent.getComponent() == null);
        final Activity choose = AppHost.launch(pickerRequest.intent);
        assertTrue(choose instanceof CityChooseActivity);
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) choose.findViewById(R.id.list)).getAdapter().getCount() > 1;
            }
        }));
        AppHost.idle(100);
        return choose;
    }

    /** Scrolls the list by screens, as a finger would. */
    private static void scroll(ListView list, int screens) throws Exception {
        for (int i = 0; i < Math.abs(screens); i++) {
            list.scrollListBy(screens > 0 ? list.getHeight() : -list.getHeight());
            AppHost.idle(20);
        }
    }

    /** Taps the shown text, through the view that handles the tap. */
    private static String join(List<String> texts) {
        StringBuilder sb = new StringBuilder();
        for (String text : texts) {
            sb.append(text);
        }
        return sb.toString();
    }
}
