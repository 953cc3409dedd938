package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Loans and credit cards from home: the loan tab, guide, help-loan, web pages, collections, cards. */
@RunWith(RobolectricTestRunner.class)
public class LoanAndCardTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        // What the splash saves from the app config's tab (title 贷款): the loan and card tabs show.
        AppHelper.saveUserString("LOAN_PAGE_INFO_TITLE", "贷款");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void loanTabListsTheCitysProductsByTabAndOpensOne() throws Exception {
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        home.findViewById(R.id.layout_tab_loan).performClick();
        View loanTab = fragment(home, LoanFragment.class).getView();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(loanTab, "公积金信用贷")));

        ViewGroup titles = (ViewGroup) loanTab.findViewById(R.id.loan_title);
        titles.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) loanTab.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(AppHost.idleUntil(2000, AppHost.shows(loanTab, "大额信用贷")));
        assertTrue(AppHost.click(loanTab, "大额信用贷"));
        Intent page = next();
        assertEquals(LoanWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.url() + "/loan/product/ed.html", page.getStringExtra("WEBPAGE_URL"));
        assertEquals("大额信用贷", ((LoanWebActivity) AppHost.launch(page)).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void homesMoreLoansListsTheCitysLoans() throws Exception {
        AppHost.login(backend, "13800000006");
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        View homeTab = fragment(home, com.lormevio.funds.fragments.SSMainFragment.class).getView();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(homeTab, "精选贷款")));
        homeTab.findViewById(R.id.tv_more_loan_product).performClick();
        Activity loans = AppHost.launch(next());
        assertTrue(loans instanceof LoanActivity);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(loans.getWindow().getDecorView(), "公积金信用贷")));
    }

    @Test
    public void productListFromAllServicesOpensAProduct() throws Exception {
        AppHost.login(backend, "13800000001");
        Activity list = fromAllServices("贷款产品");
        assertTrue(list instanceof LoanProductListActivity);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(list.getWindow().getDecorView(), "极速贷")));
        assertTrue(AppHost.click(list.getWindow().getDecorView(), "极速贷"));
        assertEquals(backend.url() + "/loan/product/kd.html", next().getStringExtra("WEBPAGE_URL"));
    }

    @Test
    public void guideShowsTheCitysGroupsAndMeasuresTheLoanLimit() throws Exception {
        AppHost.login(backend, "13800000002");
        Activity guide = fromAllServices("贷款攻略");
        assertTrue(guide instanceof LoanGuideActivity);
        View root = guide.getWindow().getDecorView();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(root, "上海公积金贷款办理流程")));
        assertTrue(AppHost.idleUntil(2000, AppHost.shows(root, "公积金信用贷 凭缴存记录申请")));

        assertTrue(AppHost.click(root, "上海公积金贷款办理流程"));
        assertEquals(backend.url() + "/guide/021/process.html", next().getStringExtra("WEBPAGE_URL"));
        // 测算可贷额度: half of 10000 a month over 20 years at 3.25 % (100万 takes 5671.96 a month).
        assertTrue(AppHost.texts(root).contains("还未测算可贷额度"));
        measure(guide, "10000", "12", "20");
        assertTrue(AppHost.idleUntil(1000, AppHost.shows(root, "最多可贷88.1万元")));
        assertTrue(AppHost.texts(root).contains("重新测算"));
        assertTrue(AppHost.texts(root).contains("测算结果仅供参考"));
        assertFalse(AppHost.texts(root).toString().contains("%1$s"));
        // Fewer than six months in a row: no loan.
        measure(guide, "10000", "5", "20");
        assertTrue(AppHost.idleUntil(1000, AppHost.shows(root, "暂不满足公积金贷款条件")));
    }

    /** Measures from the guide's button with the user's figures. */
    private void measure(Activity guide, String income, String months, String years) throws Exception {
        guide.findViewById(R.id.loan_guide_resubmit).performClick();
        Activity calc = AppHost.launch(next());
        assertTrue(calc instanceof LoanCalcActivity);
        AppHost.idle(500);
        ((android.widget.EditText) calc.findViewById(R.id.et_month_income)).setText(income);
        ((android.widget.EditText) calc.findViewById(R.id.et_deposit_months)).setText(months);
        calc.findViewById(R.id.tv_calc).performClick();
        assertEquals("请输入贷款年限", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) calc.findViewById(R.id.et_loan_years)).setText(years);
        calc.findViewById(R.id.tv_calc).performClick();
        assertTrue(calc.isFinishing());
    }

    @Test
    public void guideOfACityWithoutOneSaysSo() throws Exception {
        AppHelper.saveUserString("PARAMS_USER_CITYCODE", "0755");
        Activity guide = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoanGuideActivity.class));
        AppHost.idle(1000);
        assertEquals(guide.getString(R.string.loan_nonsupport_measure),
                ((TextView) guide.findViewById(R.id.iv_loan_money)).getText().toString());
    }

    @Test
    public void oneKeyChoiceListsTheProductsThatLendTheAmount() throws Exception {
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        home.findViewById(R.id.layout_tab_loan).performClick();
        fragment(home, LoanFragment.class).getView().findViewById(R.id.one_key_choose).performClick();
        Intent choice = next();
        // 额度高 in 上海: 大额信用贷 lends 5万-50万, 公积金信用贷 1万-30万
        String[][] asked = {{"45", "大额信用贷", "公积金信用贷"}, {"3", "公积金信用贷", "大额信用贷"}};
        for (String[] amount : asked) {
            Activity form = AppHost.launch(choice);
            ((TextView) form.findViewById(R.id.et_limit)).setText(amount[0]);
            AppHost.find(form.getWindow().getDecorView(), "额度高").performClick();
            form.findViewById(R.id.tv_sure_loan).performClick();
            View list = AppHost.launch(next()).getWindow().getDecorView();
            assertTrue(AppHost.idleUntil(5000, AppHost.shows(list, amount[1])));
            assertFalse(AppHost.texts(list).contains(amount[2]));
        }
    }

    @Test
    public void helpLoanShowsApplicantsAndAppliesAfterLogin() throws Exception {
        // A total past the int range (as in HelpLoanNumber's sample) still shows, digit by digit.
        backend.data.getJSONObject("helpLoan").put("loansum", 6434026997L);
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        home.findViewById(R.id.layout_tab_loan).performClick();
        fragment(home, LoanFragment.class).getView().findViewById(R.id.help_loan).performClick();
        Intent started = next();
        // The voices scroll by a task that reposts itself: the looper runs task by task.
        final HelpLoanActivity help = Robolectric.buildActivity(HelpLoanActivity.class, started)
                .create().start().postCreate(null).resume().get();
        final TextView count = (TextView) help.findViewById(R.id.tv_applyNumber);
        assertTrue(runTasks(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已帮助342608人成功申请贷款".equals(count.getText().toString())
                        && ((ViewGroup) help.findViewById(R.id.ll_evaluate)).getChildCount() == 4
                        && ((ViewGroup) help.findViewById(R.id.ll_loan_num)).getChildCount() == 10
                        && ((android.widget.ListView) help.findViewById(R.id.tv_sound)).getAdapter() != null;
            }
        }));

        // Without a session the server asks for a login: the app says so and offers its login box.
        help.findViewById(R.id.tv_apply).performClick();
        assertTrue(runTasks(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return help.getString(R.string.gjj_oprate_afterlogin).equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertTrue(runTasks(1000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return help.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment") != null;
            }
        }));

        AppHost.login(backend, "13800000003");
        help.findViewById(R.id.tv_apply).performClick();
        final Intent[] page = new Intent[1];
        assertTrue(runTasks(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return page[0] != null && page[0].getComponent() != null;
            }
        }));
        assertEquals(backend.url() + "/helploan/apply.html", page[0].getStringExtra("WEBPAGE_URL"));
        assertEquals("帮我贷申请", page[0].getStringExtra("WEBPAGE_TITLE"));
    }

    @Test
    public void pageCallsOnTheBridgeReachTheApp() throws Exception {
        AppHost.login(backend, "13800000004");
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        home.findViewById(R.id.layout_tab_loan).performClick();
        View loanTab = fragment(home, LoanFragment.class).getView();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(loanTab, "社保贷")));
        AppHost.click(loanTab, "社保贷");
        LoanWebActivity web = (LoanWebActivity) AppHost.launch(next());
        assertEquals("社保贷", web.getSupportActionBar().getTitle().toString());
        WebView webView = (WebView) web.findViewById(R.id.web_view);
        assertEquals(backend.url() + "/loan/product/sbd.html", shadowOf(webView).getLastLoadedUrl());
        Object bridge = shadowOf(webView).getJavascriptInterface("FundAndroid");

        assertEquals(AppHelper.getUserString("accessToken"), call(bridge, "jsGetToken"));
        assertEquals("app13800000004", call(bridge, "jsGetAppID"));
        assertEquals(AppHelper.getSourceId(), call(bridge, "jsGetSource"));
        assertEquals("3.1.1", call(bridge, "jsGetAppVersion"));
        assertEquals("1", call(bridge, "jsCheckAppLogin"));
        assertEquals("021", call(bridge, "jsGetAdcode"));
        assertEquals("上海市", call(bridge, "jsGetAdname"));

        call(bridge, "callAndroidWithEnvent", "open", "0", "额度说明", backend.url() + "/loan/limit.html", "");
        Intent linked = next();
        assertEquals("额度说明", linked.getStringExtra("WEBPAGE_TITLE"));
        assertEquals(backend.url() + "/loan/limit.html", linked.getStringExtra("WEBPAGE_URL"));
        call(bridge, "jsCallAccountList", 1);
        assertEquals(AccountListActivity.class.getName(), next().getComponent().getClassName());
        call(bridge, "jsCallAccountList", 0);
        assertEquals(AddAccountActivity.class.getName(), next().getComponent().getClassName());
        call(bridge, "jsCallAddAccount", "021", 0);
        assertEquals(AddAccountActivity.class.getName(), next().getComponent().getClassName());
        call(bridge, "jsCallUpdateAccount");
        assertEquals(GjjQueryActivity.class.getName(), next().getComponent().getClassName());

        call(bridge, "jsCallPhotoSelector", "cb1", "apply1", "idcard", "/appapi/upload");
        AppHost.idle(200);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        AppHelper.saveUserString("accessToken", "");
        assertEquals("0", call(bridge, "jsCheckAppLogin"));
        call(bridge, "jsCallLogin");
        AppHost.idle(200);
        assertNotNull(web.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));

        call(bridge, "jsCallGoBack");
        AppHost.idle(200);
        assertTrue(web.isFinishing());
        LoanWebActivity other = (LoanWebActivity) AppHost.launch(linked);
        call(shadowOf((WebView) other.findViewById(R.id.web_view)).getJavascriptInterface("FundAndroid"), "jsCallClose");
        AppHost.idle(200);
        assertTrue(other.isFinishing());
    }

    @Test
    public void collectionsListTheUsersProductsAndRemoveOne() throws Exception {
        AppHost.login(backend, "13800000005");
        // Collected on the products' pages, which post to the server with the bridge's token.
        collect("sbd");
        collect("gjjd");
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        fragment(home, UserCenterFragment.class).getView().findViewById(R.id.tv_my_collection).performClick();
        Activity mine = AppHost.launch(next());
        final View root = mine.getWindow().getDecorView();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(root, "公积金信用贷")));
        assertTrue(AppHost.texts(root).contains("社保贷"));

        assertTrue(AppHost.click(root, "社保贷"));
        assertEquals(backend.url() + "/loan/product/sbd.html", next().getStringExtra("WEBPAGE_URL"));

        View row = row(root, "公积金信用贷");
        row.findViewById(R.id.tv_menu_delete).performClick();
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppHost.texts(root).contains("公积金信用贷");
            }
        }));
        assertTrue(AppHost.texts(root).contains("社保贷"));
        assertEquals(mine.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardTabShowsItsSectionsAndLeadsToAStrategyList() throws Exception {
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tab_home);
        tabs.getChildAt(1).performClick();
        View cardTab = fragment(home, CreditCardFragment.class).getView();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(cardTab, "这张卡下卡真快，额度也给得高")));
        assertTrue(AppHost.idleUntil(2000, AppHost.shows(cardTab, "用卡攻略")));
        assertTrue(AppHost.texts(cardTab).contains("招商银行"));

        assertTrue(AppHost.click(cardTab, "推荐办卡"));
        assertEquals(RecommendCardActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(AppHost.click(cardTab, "用卡攻略"));
        Activity strategy = AppHost.launch(next());
        View root = strategy.getWindow().getDecorView();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(root, "第一张信用卡怎么选")));
        assertTrue(AppHost.texts(root).contains("#新手办卡#"));

        strategy.findViewById(R.id.tv_extract_line).performClick();
        Activity detail = AppHost.launch(next());
        View list = detail.getWindow().getDecorView();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(list, "信用卡提额的五个办法")));
        assertFalse(AppHost.texts(list).contains("办卡被拒怎么办"));
        assertTrue(AppHost.click(list, "信用卡提额的五个办法"));
        assertEquals(backend.url() + "/card/strategy/1/10.html", next().getStringExtra("WEBPAGE_URL"));
    }

    private Activity fromAllServices(String entry) throws Exception {
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        View homeTab = fragment(home, com.lormevio.funds.fragments.SSMainFragment.class).getView();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(homeTab, "全部服务")));
        assertTrue(AppHost.click(homeTab, "全部服务"));
        Activity services = AppHost.launch(next());
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(services.getWindow().getDecorView(), entry)));
        assertTrue(AppHost.click(services.getWindow().getDecorView(), entry));
        return AppHost.launch(next());
    }

    private void collect(String identity) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + "/appapi/collection/add").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("identity=" + identity + "&accessToken=" + AppHelper.getUserString("accessToken"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }

    /** A page's call on the bridge, made as the page makes it: on a thread of its own. */
    private static Object call(final Object bridge, String name, final Object... args) throws Exception {
        Method method = null;
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                method = m;
            }
        }
        assertNotNull(name, method);
        method.setAccessible(true);
        final Method target = method;
        final Object[] result = new Object[1];
        final Exception[] failure = new Exception[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = target.invoke(bridge, args);
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        }, "JavaBridge");
        thread.start();
        thread.join(5000);
        if (failure[0] != null) {
            throw failure[0];
        }
        return result[0];
    }

    private static <T extends Fragment> T fragment(FundHomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static Intent next() throws Exception {
        final Intent[] started = new Intent[1];
        AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // a system screen (a permission request) is not the app's: passed over
                return started[0] != null && started[0].getComponent() != null;
            }
        });
        assertNotNull("no screen started", started[0]);
        return started[0];
    }

    /** The shown text view of the text. */
    /** The list row (a child of a RecyclerView) that shows the text. */
    private static View row(View root, String text) {
        View view = AppHost.find(root, text);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the text as a finger would: the nearest view that takes the tap. */
    /** Runs the main looper one task at a time until the condition holds or the time is up. */
    private static boolean runTasks(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }
}
