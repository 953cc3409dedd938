package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gjj.sbgj.R;
import com.lormevio.AppHost;
import com.lormevio.stub.AccountArea;
import com.lormevio.stub.StubBackend;
import com.lormevio.util.PrefsUtil;
import com.lormevio.ui.ErrorGuideDialog;
import com.lormevio.util.AppHelper;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.Callable;

/**
 * The accounts' jobs as a user runs them from home (add, list, query, reminder), and the rules of
 * the add form they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static final String PHONE = "13800000010";
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.login(backend, PHONE);
        // A new app process on a phone: NineOldAndroids' animation handler of an earlier test
        // belongs to that test's main looper.
        Field handler = ValueAnimator.class.getDeclaredField("sAnimationHandler");
        handler.setAccessible(true);
        ((ThreadLocal<?>) handler.get(null)).remove();
        ValueAnimator.clearAllAnimations();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void addAnAccountFromHomeBindsItAndTheQueryShowsIt() throws Exception {
        AccountListActivity list = openAccountList();
        AddAccountActivity add = (AddAccountActivity) openAdd(list, 1);
        // the form of the user's city centre loads as the screen opens
        assertTrue(await(5000, AppHost.shows(add.getWindow().getDecorView(), "上海市社会保险事业管理中心")));
        assertTrue(AppHost.texts(add.findViewById(R.id.panel_county_fund_tabs)).contains("身份证"));
        TextView submit = (TextView) add.findViewById(R.id.gjj_login_submit);
        assertFalse(submit.isEnabled());

        type(add, "请输入账号", "3101000001");
        assertFalse(submit.isEnabled());
        type(add, "请输入查询密码", "123456");
        assertTrue(submit.isEnabled());
        submit.performClick();

        Activity query = next(add, 5000);
        assertTrue(query instanceof GjjQueryActivity);
        assertTrue(await(5000, AppHost.shows(query.getWindow().getDecorView(), "32150.40")));
        assertTrue(await(5000, contains(query, "账号：3101000001")));

        // Home's account card now holds the bound account.
        Robolectric.buildActivity(FundHomeActivity.class).setup();
        assertTrue(await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PrefsUtil.getString("ACCOUNT_INFO").contains("3101000001");
            }
        }));
    }

    @Test
    public void theListSetsADefaultAndDeletesAnAccountAfterTheConfirm() throws Exception {
        bind("021", 1, "3101000001", "123456");
        bind("0571", 1, "5710000001", "111111");
        AccountListActivity list = openAccountList();
        showPage(list, 1);
        assertTrue(await(5000, contains(list, "王芳")));
        assertEquals(list.getString(R.string.gjj_account_default_state), getDefaultText(list, "张明"));

        row(list, "王芳").findViewById(R.id.gjj_list_parent).performClick();
        confirm();
        assertTrue(await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return list.getString(R.string.gjj_account_default_state).equals(getDefaultText(list, "王芳"));
            }
        }));
        assertEquals(list.getString(R.string.gjj_account_default_set_state), getDefaultText(list, "张明"));

        row(list, "张明").findViewById(R.id.account_delete_layout).performClick();
        confirm();
        assertTrue(await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return row(list, "张明") == null;
            }
        }));
        assertNotNull(row(list, "王芳"));
    }

    @Test
    public void theQueryRefreshesFromTheCentreAndItsDetailShowsTheRecords() throws Exception {
        bind("021", 0, "2101000001", "123456");
        Activity query = openQuery();
        assertTrue(await(5000, AppHost.shows(query.getWindow().getDecorView(), "45210.00")));
        // the city's loans under the figures: the housing-fund entry's and the fastest
        assertTrue(await(5000, AppHost.shows(query.getWindow().getDecorView(), "公积金信用贷")));
        assertTrue(AppHost.texts(query.getWindow().getDecorView()).contains("极速贷"));

        // refresh: the centre has posted the months since its last record
        query.findViewById(R.id.gjj_detail_refresh).performClick();
        final String refreshed = String.format(Locale.US, "%.2f", 45210.0 + 2200.0 * monthsSince(2026, 7));
        assertTrue(await(10000, AppHost.shows(query.getWindow().getDecorView(), refreshed)));
        assertEquals(query.getString(R.string.gjj_refresh_successs), ShadowToast.getTextOfLatestToast());

        query.findViewById(R.id.gjj_query_pay_detail_layout).performClick();
        Activity detail = next(query, 2000);
        assertTrue(detail instanceof GjjQueryDetailActivity);
        assertTrue(await(5000, contains(detail, "汇缴")));
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("业务"));
        // each month posted is the account's regular deposit: 李华's last record is a 补缴 of 3000.00
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        assertTrue(contains(detail, "汇缴, " + month + "月15日, 2200.00元").call());
        bind("021", 0, "2101000002", "654321");
        AccountListActivity list = openAccountList();
        assertTrue(await(5000, contains(list, "李华")));
        row(list, "李华").findViewById(R.id.gjj_list_content).performClick();
        query = next(list, 2000);
        query.findViewById(R.id.gjj_detail_refresh).performClick();
        assertTrue(await(10000, AppHost.shows(query.getWindow().getDecorView(),
                String.format(Locale.US, "%.2f", 21600.0 + 1500.0 * monthsSince(2026, 7)))));
        query.findViewById(R.id.gjj_query_pay_detail_layout).performClick();
        assertTrue(await(5000, contains(next(query, 2000), "汇缴, " + month + "月10日, 1500.00元")));
    }

    @Test
    public void theReminderSchedulesTheAlarmThatPostsTheNotificationAndSwitchesOff() throws Exception {
        bind("021", 0, "2101000001", "123456");
        Activity query = openQuery();
        assertTrue(await(5000, AppHost.shows(query.getWindow().getDecorView(), "45210.00")));
        query.findViewById(R.id.gjj_query_pay_detail_layout).performClick();
        Activity detail = next(query, 2000);
        assertTrue(await(5000, contains(detail, "汇缴")));

        detail.findViewById(R.id.tv_alert).performClick();
        Activity alert = next(detail, 2000);
        assertTrue(alert instanceof NotificationActivity);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) alert.getSystemService(Context.ALARM_SERVICE));
        alert.findViewById(R.id.tv_insure).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);

        alarm.operation.send();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) alert.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(await(2000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.size() == 1;
            }
        }));

        alert.findViewById(R.id.ss_switch).performClick();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void theIdCardLoginTypeAsksForTheCaptchaItsImageShows() throws Exception {
        AddAccountActivity add = openForm();
        AppHost.click(add.findViewById(R.id.panel_county_fund_tabs), "身份证");
        type(add, "请输入身份证号", "310101199001011234");
        type(add, "请输入查询密码", "123456");
        type(add, "请输入图中验证码", "abcd");
        add.findViewById(R.id.gjj_login_submit).performClick();
        assertTrue(await(5000, toast("验证码错误")));

        type(add, "请输入图中验证码", captcha(add));
        add.findViewById(R.id.gjj_login_submit).performClick();
        assertTrue(next(add, 5000) instanceof GjjQueryActivity);
    }

    @Test
    public void theSmsLoginTypeSendsTheCodeToTheAccountsPhone() throws Exception {
        AddAccountActivity add = openForm();
        AppHost.click(add.findViewById(R.id.panel_county_fund_tabs), "手机验证");
        type(add, "请输入身份证号", "310101199001011234");
        add.findViewById(R.id.input_sendbtn).performClick();
        assertTrue(await(5000, toast("验证码已发送至139****0001")));
        type(add, "请输入短信验证码", backend.smsCodes.get("13900000001"));
        add.findViewById(R.id.gjj_login_submit).performClick();
        assertTrue(next(add, 5000) instanceof GjjQueryActivity);
    }

    @Test
    public void aReplyAskingForAnotherStepOpensTheStepScreenAndEndsBound() throws Exception {
        AddAccountActivity add = openForm();
        type(add, "请输入账号", "3101000002");
        type(add, "请输入查询密码", "654321");
        add.findViewById(R.id.gjj_login_submit).performClick();
        Activity step = next(add, 5000);
        assertTrue(step instanceof AddAccountStepActivity);

        step.findViewById(R.id.input_sendbtn).performClick();
        assertTrue(await(5000, toast("验证码已发送至139****0002")));
        type(step, "请输入短信验证码", backend.smsCodes.get("13900000002"));
        step.findViewById(R.id.gjj_login_submit).performClick();
        Activity query = next(step, 5000);
        assertTrue(query instanceof GjjQueryActivity);
        assertTrue(await(5000, contains(query, "账号：3101000002")));
        // The app's process ends with the test; the step's countdown thread ends with it.
        Field countdown = AddAccountStepActivity.class.getDeclaredField("countdownTimer");
        countdown.setAccessible(true);
        ((Timer) countdown.get(step)).cancel();
    }

    @Test
    public void aWrongPasswordShowsTheServersTextInTheErrorGuideAndItsHelp() throws Exception {
        AddAccountActivity add = openForm();
        type(add, "请输入账号", "3101000001");
        type(add, "请输入查询密码", "000000");
        add.findViewById(R.id.gjj_login_submit).performClick();
        assertTrue(await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ErrorGuideDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(guide.getWindow().getDecorView()).toString().contains("查询密码错误"));
        AppHost.click(guide.getWindow().getDecorView(), "问题帮助");
        assertTrue(next(add, 2000) instanceof FeedbackHelpActivity);
    }

    @Test
    public void theOrgChooserChangesTheCentreAndReloadsItsForm() throws Exception {
        AddAccountActivity add = openForm();
        add.findViewById(R.id.gjj_account_loc).performClick();
        Intent choose = shadowOf(add).getNextStartedActivity();
        Activity chooser = AppHost.launch(choose);
        assertTrue(await(5000, AppHost.shows(chooser.getWindow().getDecorView(), "杭州市社保中心")));
        AppHost.click(chooser.getWindow().getDecorView(), "杭州市社保中心");
        assertTrue(chooser.isFinishing());
        shadowOf(add).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        assertTrue(await(5000, AppHost.shows(add.getWindow().getDecorView(), "杭州市社会保险管理中心")));
        assertEquals(View.GONE, add.findViewById(R.id.gjj_type_scroll).getVisibility());
        type(add, "请输入个人账号", "5710000001");
        type(add, "请输入密码", "111111");
        add.findViewById(R.id.gjj_login_submit).performClick();
        assertTrue(next(add, 5000) instanceof GjjQueryActivity);
    }

    @Test
    public void forgottenPasswordLeadsToFindingTheAccountWithAPin() throws Exception {
        AddAccountActivity add = openForm();
        add.findViewById(R.id.tv_add_account_forget_pwd).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity retrieve = next(add, 2000);
        assertTrue(retrieve instanceof RetrievePwdActivity);
        AppHost.click(retrieve.getWindow().getDecorView(), "查询账号");
        Activity find = next(retrieve, 2000);
        assertTrue(find instanceof QueryCountActivity);

        type(find, find.getString(R.string.empty_name_hint), "张明");
        type(find, find.getString(R.string.input_certificate_hint), "310101199001011234");
        type(find, find.getString(R.string.input_bind_phone_hint), "13900000001");
        find.findViewById(R.id.rl_choose_org).performClick();
        AppHost.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "市住房公积金管理中心");
        find.findViewById(R.id.tv_confirm).performClick();
        // the centre asks for a pin sent to the phone first
        assertTrue(await(5000, AppHost.shows(find.getWindow().getDecorView(), "获取验证码")));
        AppHost.click(find.getWindow().getDecorView(), "获取验证码");
        assertTrue(await(5000, toast("验证码已发送至您的手机")));
        type(find, find.getString(R.string.gjj_yzm_hint), backend.smsCodes.get("13900000001"));
        find.findViewById(R.id.tv_confirm).performClick();
        assertTrue(await(5000, toast("您的账号为3101000001")));
        assertTrue(find.isFinishing());
    }

    @Test
    public void theCentreSendsAForgottenPasswordToTheAccountsPhone() throws Exception {
        AddAccountActivity add = openForm();
        add.findViewById(R.id.tv_add_account_forget_pwd).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity retrieve = next(add, 2000);
        ((TextView) retrieve.findViewById(R.id.include_account).findViewById(R.id.et_item_input)).setText("3101000001");
        ((TextView) retrieve.findViewById(R.id.include_certificate).findViewById(R.id.et_item_input)).setText("310101199001011234");
        ((TextView) retrieve.findViewById(R.id.include_phone).findViewById(R.id.et_item_input)).setText("13900000001");
        retrieve.findViewById(R.id.include_pin).findViewById(R.id.btn_item_input).performClick();
        assertTrue(await(5000, toast(retrieve.getString(R.string.send_mobile_pin_success))));
        ((TextView) retrieve.findViewById(R.id.include_pin).findViewById(R.id.et_item_input)).setText(backend.smsCodes.get("13900000001"));
        retrieve.findViewById(R.id.tv_confirm).performClick();
        assertTrue(await(5000, toast("密码已发送到您的手机")));
        assertTrue(retrieve.isFinishing());
        assertEquals("123456", backend.smsCodes.get("13900000001"));
    }

    @Test
    public void theArenaShowsWhereTheBalanceStandsInItsPie() throws Exception {
        Activity arena = Robolectric.buildActivity(GjjQueryArenaActivity.class,
                GjjQueryArenaActivity.createIntent(RuntimeEnvironment.getApplication(), "3101000001", "021")).setup().get();
        assertTrue(await(5000, AppHost.shows(arena.getWindow().getDecorView(), "您的公积金超过了66.7%的用户")));
    }

    // ---- helpers ----

    /** From home, the add screen of a social-security account with its form loaded. */
    private AddAccountActivity openForm() throws Exception {
        AddAccountActivity add = (AddAccountActivity) openAdd(openAccountList(), 1);
        assertTrue(await(5000, AppHost.shows(add.getWindow().getDecorView(), "上海市社会保险事业管理中心")));
        return add;
    }

    /** The code on the captcha image the form shows, as the person reads it off the image. */
    @SuppressWarnings("unchecked")
    private String captcha(Activity form) throws Exception {
        // The phone's image loader fetches the image; Fresco does not under Robolectric.
        Field url = form.getClass().getDeclaredField("yzmUrl");
        url.setAccessible(true);
        HttpURLConnection image = (HttpURLConnection) new URL(url.get(form) + "&rn=" + Math.random()).openConnection();
        assertEquals("image/png", image.getContentType());
        image.getInputStream().close();
        Field areas = StubBackend.class.getDeclaredField("areas");
        areas.setAccessible(true);
        for (Object area : (List<Object>) areas.get(backend)) {
            if (area instanceof AccountArea) {
                return ((AccountArea) area).captchas.get(PHONE);
            }
        }
        return null;
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** Binds a centre account for the session's user, as an earlier add did. */
    private void bind(String city, int businessType, String account, String password) throws Exception {
        String form = "city=" + city + "&businessType=" + businessType + "&clogintype=1&account=" + account
                + "&password=" + password + "&accessToken=" + URLEncoder.encode(AppHelper.getUserString("accessToken"), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + "/user/gjjlogin.go").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }

    private static int monthsSince(int year, int month) {
        Calendar now = Calendar.getInstance();
        return (now.get(Calendar.YEAR) - year) * 12 + now.get(Calendar.MONTH) + 1 - month;
    }

    /** From home: the list, its card of the bound account, its query. */
    private Activity openQuery() throws Exception {
        AccountListActivity list = openAccountList();
        assertTrue(await(5000, contains(list, "张明")));
        row(list, "张明").findViewById(R.id.gjj_list_content).performClick();
        return next(list, 2000);
    }

    private static void showPage(AccountListActivity list, int businessType) throws Exception {
        assertTrue(await(5000, AppHost.shows(list.getWindow().getDecorView(), "社保账户")));
        AppHost.click(list.findViewById(R.id.account_switch_title), businessType == 0 ? "公积金账户" : "社保账户");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The row of the current page that shows the account holder's name, or null. */
    private static View row(AccountListActivity list, String name) throws Exception {
        View page = page(list);
        View text = page == null ? null : AppHost.find(page, name);
        while (text != null && text.getId() != R.id.gjj_list_parent) {
            text = (View) text.getParent();
        }
        return text;
    }

    private static String getDefaultText(AccountListActivity list, String name) throws Exception {
        View row = row(list, name);
        return row == null ? null : ((TextView) row.findViewById(R.id.account_default_state)).getText().toString();
    }

    private static void confirm() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Runs the main looper as the clock passes until the condition holds or the time is up. */
    private static boolean await(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** The app's next screen that the activity starts, started as the system would. */
    private static Activity next(final Activity from, long millis) throws Exception {
        final Intent[] started = new Intent[1];
        await(millis, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent = shadowOf(from).getNextStartedActivity();
                if (intent != null && intent.getComponent() != null) {
                    started[0] = intent;
                }
                return started[0] != null;
            }
        });
        return started[0] == null ? null : AppHost.launch(started[0]);
    }

    private AccountListActivity openAccountList() throws Exception {
        final FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        assertTrue(await(5000, AppHost.shows(home.getWindow().getDecorView(), "查社保")));
        RecyclerView entries = (RecyclerView) home.findViewById(R.id.rv_chanel);
        entries.getChildAt(0).performClick();
        AccountListActivity list = (AccountListActivity) next(home, 2000);
        assertNotNull(list);
        return list;
    }

    /** Taps the list's tab of the business type and its 添加账户 row. */
    private Activity openAdd(AccountListActivity list, int businessType) throws Exception {
        showPage(list, businessType);
        AppHost.click(page(list), "添加账户");
        return next(list, 2000);
    }

    /** The account list's current page: the one whose list shows that page's accounts. */
    private static View page(AccountListActivity list) throws Exception {
        ViewPager pager = (ViewPager) list.findViewById(R.id.account_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            Object adapter = ((ListView) pager.getChildAt(i).findViewById(R.id.list)).getAdapter();
            Field position = adapter.getClass().getDeclaredField("position");
            position.setAccessible(true);
            if (position.getInt(adapter) == pager.getCurrentItem()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static void type(Activity activity, String hint, String text) {
        EditText input = findHint(activity.getWindow().getDecorView(), hint);
        assertNotNull(hint, input);
        input.setText(text);
    }

    private static EditText findHint(View view, String hint) {
        if (view instanceof EditText && view.isShown() && ((EditText) view).getHint() != null
                && hint.contentEquals(((EditText) view).getHint())) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findHint(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view, or the nearest of its parents that takes taps. */
    private static Callable<Boolean> contains(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.texts(activity.getWindow().getDecorView()).toString().contains(text);
            }
        };
    }
}
