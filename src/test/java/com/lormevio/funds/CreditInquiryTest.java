package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;
import com.lormevio.AppHost;
import com.lormevio.stub.CreditArea;
import com.lormevio.stub.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class CreditInquiryTest {

    private static final String PHONE = "13800000012";
    private static final String CREDIT_PHONE = "13900000012";
    private StubBackend backend;
    /** Screens whose send-code countdown was started. */
    private final List<Activity> counting = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        CreditArea.captchas.clear();
        backend = AppHost.startBackend();
        AppHost.login(backend, PHONE);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        // The send-code countdowns tick on for up to two minutes; they would redraw these old
        // screens on the main looper while later tests run on it.
        for (Activity screen : counting) {
            for (Field field : screen.getClass().getDeclaredFields()) {
                if (field.getType() == Timer.class) {
                    field.setAccessible(true);
                    if (field.get(screen) != null) {
                        ((Timer) field.get(screen)).cancel();
                    }
                }
            }
        }
    }

    @Test
    public void registerFromHome() throws Exception {
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(home.getWindow().getDecorView(), "全部服务")));
        RecyclerView entries = (RecyclerView) home.findViewById(R.id.rv_chanel);
        entries.getChildAt(4).performClick();
        Activity services = AppHost.next(home, 2000);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(services.getWindow().getDecorView(), "征信查询")));
        tap(services, "征信查询");
        Activity inquiry = AppHost.next(services, 2000);
        assertTrue(inquiry instanceof CreditInquiryActivity);
        inquiry.findViewById(R.id.credit_account_register).performClick();

        Activity login = register((CreditInquiryRegister1Activity) AppHost.next(inquiry, 2000), "zhangsan01", "abc123",
                "张三", "110105199001311234");
        assertTrue(login instanceof CreditInquiryLogin1Activity);
        // The new account is filled in for its first login.
        assertEquals("zhangsan01", text(login, R.id.credit_login_name));
        assertEquals("abc123", text(login, R.id.credit_login_pwd));
    }

    @Test
    public void logInThroughTheStepsToTheReport() throws Exception {
        Activity report = reachReport();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(report.getWindow().getDecorView(), "张三")));
        assertEquals("1条违约记录", text(report, R.id.credit_report_violate));
        assertEquals("110105199001311234", text(report, R.id.credit_report_idcard));
        assertEquals("2", text(report, R.id.credit_account_number));
        assertEquals("2", text(report, R.id.credit_orgs_query_number));
    }

    @Test
    public void reportDetailAndTheNewestReport() throws Exception {
        Activity report = reachReport();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(report.getWindow().getDecorView(), "张三")));
        report.findViewById(R.id.credit_query_records_layout).performClick();
        Activity detail = AppHost.next(report, 2000);
        assertTrue(detail instanceof CreditInquiryReportDetailActivity);
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("机构查询明细"));
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("2025年11月03日 招商银行 信用卡审批"));

        // 查询最新报告: the report is asked for again, through the question page (pre-login code 3).
        report.findViewById(R.id.credit_newest_report_btn).performClick();
        Activity login = AppHost.next(report, 2000);
        assertTrue(login instanceof CreditInquiryLogin1Activity);
        assertTrue(logIn(login, "abc123") instanceof CreditInquiryLogin2Activity);
    }

    @Test
    public void preLoginRoutesAndLoginErrors() throws Exception {
        Activity login = registerUser();
        Activity level = answerQuestions(logIn(login, "abc123"));
        assertTrue(checkPhone(level) instanceof CreditInquiryLogin3Activity);

        // The centre's code is on its way (code 2): the next login goes straight to its entry.
        login = AppHost.launch(new Intent(level, CreditInquiryLogin1Activity.class));
        Activity login3 = logIn(login, "abc123");
        assertTrue(login3 instanceof CreditInquiryLogin3Activity);
        // 重新获取 after an expired code: the question page again, saying why.
        login3.findViewById(R.id.credit_get_yzm_redo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity questions = AppHost.next(login3, 2000);
        assertTrue(questions instanceof CreditInquiryLogin2Activity);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(questions.getWindow().getDecorView(), "验证码已失效，请重新获取")));

        // A wrong answer and a wrong password are shown where the person typed.
        tap(questions, "渤海银行");
        questions.findViewById(R.id.credit_account_login).performClick();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(questions.getWindow().getDecorView(), "回答有误，请重新作答")));
        assertNull(logIn(login, "abc999"));
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(login.getWindow().getDecorView(), "登录名或密码错误")));
    }

    @Test
    public void aPersonWithoutRecordsIsAskedForNoneAndHasAReportWithNone() throws Exception {
        Activity questions = logIn(register(Robolectric.buildActivity(CreditInquiryRegister1Activity.class).setup().get(),
                "lisi01", "abc123", "李四", "110105198502021230"), "abc123");
        View page = questions.getWindow().getDecorView();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(page, "以上都没有")));
        assertFalse(AppHost.texts(page).contains("招商银行"));
        // a bank is a wrong answer for him, 以上都没有 (the last option) the right one
        choose(questions, 0);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(page, "回答有误，请重新作答")));
        choose(questions, 3);
        Activity report = report(checkPhone(AppHost.next(questions, 5000)));
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(report.getWindow().getDecorView(), "李四")));
        assertEquals("0条违约记录", text(report, R.id.credit_report_violate));
        assertEquals("0", text(report, R.id.credit_account_number));
    }

    @Test
    public void idNumberAndPasswordChecks() throws Exception {
        CreditInquiryRegister1Activity step1 = Robolectric.buildActivity(CreditInquiryRegister1Activity.class).setup().get();
        type(step1, R.id.credit_register_name, "张三");
        type(step1, R.id.credit_register_idcard, "11010519900131123x");
        // The number is grouped as typed and its check letter made upper case.
        assertEquals("110105 1990 0131 123X", text(step1, R.id.credit_register_idcard));
        type(step1, R.id.credit_register_idcard, "110105199013011234");
        type(step1, R.id.credit_register_yzm, "1234");
        step1.findViewById(R.id.credit_account_register).performClick();
        assertEquals(step1.getString(R.string.gjj_input_idcard_format_error), text(step1, R.id.credit_error_tip));

        CreditInquiryRegister2Activity step2 = Robolectric.buildActivity(CreditInquiryRegister2Activity.class).setup().get();
        type(step2, R.id.credit_register_name, "zhangsan01");
        type(step2, R.id.credit_register_email, "zhangsan@example.com");
        type(step2, R.id.credit_register_phone, CREDIT_PHONE);
        type(step2, R.id.credit_register_yzm, "123456");
        String[][] cases = {{"abc123", "abc124", step2.getString(R.string.gjj_input_pwd_repeat_error)},
                {"123456", "123456", step2.getString(R.string.gjj_credit_userpwd_format_error)},
                {"abc123", "abcdef", step2.getString(R.string.gjj_credit_userpwd_format_error)}};
        for (String[] c : cases) {
            type(step2, R.id.credit_register_pwd, c[0]);
            type(step2, R.id.credit_register_repwd, c[1]);
            step2.findViewById(R.id.credit_account_register).performClick();
            assertEquals(c[2], text(step2, R.id.credit_error_tip));
        }
        AppHost.idle(300);
        assertFalse(backend.requests.contains("/credit/register.go"));
    }

    @Test
    public void forgottenLoginName() throws Exception {
        Activity login = registerUser();
        login.findViewById(R.id.credit_forget_name_btn).performClick();
        final Activity forget = AppHost.next(login, 2000);
        type(forget, R.id.credit_register_name, "张三");
        type(forget, R.id.credit_register_idcard, "110105199001311234");
        backend.smsCodes.clear();
        forget.findViewById(R.id.credit_account_forget).performClick();
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return forget.isFinishing();
            }
        }));
        // The name comes to the registered phone.
        assertEquals("zhangsan01", backend.smsCodes.get(CREDIT_PHONE));
    }

    @Test
    public void forgottenPasswordIsResetAndLogsIn() throws Exception {
        Activity login = registerUser();
        login.findViewById(R.id.credit_forget_pwd_btn).performClick();
        Activity forget = AppHost.next(login, 2000);
        type(forget, R.id.credit_login_name, "zhangsan01");
        type(forget, R.id.credit_register_idcard, "110105199001311234");
        type(forget, R.id.credit_register_phone, CREDIT_PHONE);
        backend.smsCodes.clear();
        forget.findViewById(R.id.credit_register_yzm_btn).performClick();
        assertTrue(AppHost.idleUntil(5000, sent(CREDIT_PHONE)));
        type(forget, R.id.credit_register_yzm, backend.smsCodes.get(CREDIT_PHONE));
        type(forget, R.id.credit_register_pwd, "xyz789");
        forget.findViewById(R.id.credit_account_forget).performClick();
        Activity again = AppHost.next(forget, 5000);
        assertTrue(again instanceof CreditInquiryLogin1Activity);
        assertEquals("xyz789", text(again, R.id.credit_login_pwd));
        assertTrue(logIn(again, "xyz789") instanceof CreditInquiryLogin2Activity);
    }

    /** A registered user, from the register screens; returns the login screen that follows. */
    private Activity registerUser() throws Exception {
        return register(Robolectric.buildActivity(CreditInquiryRegister1Activity.class).setup().get(), "zhangsan01", "abc123",
                "张三", "110105199001311234");
    }

    /** Registers, logs in and passes each verification step; returns the report screen. */
    private Activity reachReport() throws Exception {
        Activity questions = logIn(registerUser(), "abc123");
        assertTrue(questions instanceof CreditInquiryLogin2Activity);
        return report(checkPhone(answerQuestions(questions)));
    }

    /** The centre's own code, which came to the phone once the phone was checked; returns the report screen. */
    private Activity report(Activity login3) throws Exception {
        assertTrue(login3 instanceof CreditInquiryLogin3Activity);
        type(login3, R.id.credit_login_yzm, backend.smsCodes.get(CREDIT_PHONE));
        login3.findViewById(R.id.credit_account_login).performClick();
        Activity report = AppHost.next(login3, 5000);
        assertTrue(report instanceof CreditInquiryReportActivity);
        return report;
    }

    /** Logs in on the login screen with its filled name; returns the screen it goes on to, or null. */
    private Activity logIn(Activity login, String password) throws Exception {
        type(login, R.id.credit_login_pwd, password);
        type(login, R.id.credit_login_yzm, captcha(login, R.id.credit_login_yzm_img, "1"));
        login.findViewById(R.id.credit_account_login).performClick();
        return AppHost.next(login, 5000);
    }

    private Activity answerQuestions(Activity questions) throws Exception {
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(questions.getWindow().getDecorView(), "招商银行")));
        tap(questions, "招商银行");
        tap(questions, "中国建设银行");
        questions.findViewById(R.id.credit_account_login).performClick();
        Activity level = AppHost.next(questions, 5000);
        assertTrue(level instanceof CreditInquiryLogin2LevelActivity);
        return level;
    }

    /** Checks the option of each question and sends the answers. */
    private static void choose(Activity questions, int option) {
        ViewGroup asked = (ViewGroup) questions.findViewById(R.id.credit_question_layout);
        for (int i = 0; i < asked.getChildCount(); i++) {
            if (asked.getChildAt(i) instanceof RadioGroup) {
                ((RadioGroup) asked.getChildAt(i)).getChildAt(option).performClick();
            }
        }
        questions.findViewById(R.id.credit_account_login).performClick();
    }

    /** The SMS step: the code goes to the phone the question page handed on. */
    private Activity checkPhone(Activity level) throws Exception {
        assertEquals(CREDIT_PHONE, text(level, R.id.credit_forget_phone));
        backend.smsCodes.clear();
        level.findViewById(R.id.credit_login_yzm_btn).performClick();
        counting.add(level);
        assertTrue(AppHost.idleUntil(5000, sent(CREDIT_PHONE)));
        type(level, R.id.credit_login_yzm, backend.smsCodes.get(CREDIT_PHONE));
        level.findViewById(R.id.credit_account_login).performClick();
        return AppHost.next(level, 5000);
    }

    /** Fills both register steps as a person would; returns the screen that follows. */
    private Activity register(CreditInquiryRegister1Activity step1, String loginName, String password, String name, String idCard)
            throws Exception {
        type(step1, R.id.credit_register_name, name);
        type(step1, R.id.credit_register_idcard, idCard);
        type(step1, R.id.credit_register_yzm, captcha(step1, R.id.credit_register_yzm_img, "2"));
        step1.findViewById(R.id.credit_account_register).performClick();
        Activity step2 = AppHost.next(step1, 5000);
        assertTrue(step2 instanceof CreditInquiryRegister2Activity);
        type(step2, R.id.credit_register_name, loginName);
        type(step2, R.id.credit_register_pwd, password);
        type(step2, R.id.credit_register_repwd, password);
        type(step2, R.id.credit_register_email, "zhangsan@example.com");
        type(step2, R.id.credit_register_phone, CREDIT_PHONE);
        step2.findViewById(R.id.credit_register_yzm_btn).performClick();
        counting.add(step2);
        assertTrue(AppHost.idleUntil(5000, sent(CREDIT_PHONE)));
        type(step2, R.id.credit_register_yzm, backend.smsCodes.get(CREDIT_PHONE));
        step2.findViewById(R.id.credit_account_register).performClick();
        return AppHost.next(step2, 5000);
    }

    /** Loads the captcha image the screen shows, as a phone's image pipeline would; returns its code. */
    private static String captcha(Activity screen, int imageId, String itype) throws Exception {
        String controller = String.valueOf(((SimpleDraweeView) screen.findViewById(imageId)).getController());
        Matcher uri = Pattern.compile("uri=([^,]+),").matcher(controller);
        assertTrue(uri.find());
        HttpURLConnection image = (HttpURLConnection) new URL(uri.group(1)).openConnection();
        assertEquals("image/png", image.getContentType());
        image.getInputStream().close();
        return CreditArea.captchas.get(PHONE + "/" + itype);
    }

    private Callable<Boolean> sent(final String phone) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.smsCodes.containsKey(phone);
            }
        };
    }

    /** Taps the view that shows the text, or the nearest clickable view around it (the answers are radio buttons, with no click listener). */
    private static void tap(Activity screen, String text) {
        View view = AppHost.find(screen.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void type(Activity screen, int id, String text) {
        assertNotNull(text);
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
