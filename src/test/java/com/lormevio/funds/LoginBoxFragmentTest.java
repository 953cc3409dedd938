package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;
import com.lormevio.AppHost;
import com.lormevio.stub.StubBackend;
import com.lormevio.stub.UserArea;
import com.lormevio.util.AppHelper;
import com.lormevio.util.LoginNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginBoxFragmentTest {

    private static final String PHONE = "13800000001";
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Home, the tab 我的, and its head panel: the login box for a user not logged in. */
    static FundHomeActivity openLoginBox() throws Exception {
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.tab_home)).getChildAt(2).performClick();
        AppHost.idle(300);
        home.findViewById(R.id.panel_user_center_head).performClick();
        AppHost.idle(100);
        return home;
    }

    /** The login step showing now, once it is the one expected. */
    static Fragment step(final FundHomeActivity home, final Class<? extends Fragment> type) throws Exception {
        assertTrue("waiting for " + type.getSimpleName(), AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment shown = home.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment");
                return type.isInstance(shown) && shown.getView() != null;
            }
        }));
        return home.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment");
    }

    static void type(Fragment step, int id, String text) {
        ((EditText) step.getView().findViewById(id)).setText(text);
    }

    static void tap(Fragment step, int id) {
        step.getView().findViewById(id).performClick();
    }

    static boolean toasted(final String text) throws Exception {
        return AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The password login through the box, as a user with a password takes it. */
    static void passwordLogin(FundHomeActivity home, String phone, String password) throws Exception {
        type(step(home, LoginBoxFragment.class), R.id.login_phone, phone);
        tap(step(home, LoginBoxFragment.class), R.id.login_submit);
        Fragment pwd = step(home, LoginWithPwdFragment.class);
        type(pwd, R.id.login_pwd, password);
        tap(pwd, R.id.login_submit);
        assertTrue(toasted("登录成功"));
    }

    static void registered(StubBackend backend, String phone, String password) throws Exception {
        backend.user(phone).put("PWD", AppHelper.hash(password + "http://www.funds.example/", false)).put("ISETPASS", 1);
    }

    private int sent() {
        synchronized (backend.requests) {
            return Collections.frequency(backend.requests, "/user/sendYzmNew.go");
        }
    }

    /** Types the code the phone received into the six boxes, one digit each. */
    private static void typeCode(Fragment sms, String code) {
        ViewGroup boxes = (ViewGroup) sms.getView().findViewById(R.id.phone_yzm_linear);
        for (int i = 0; i < 6; i++) {
            assertTrue("box " + i + " is seen", boxes.getChildAt(i).getWidth() > 0);
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void passwordLoginShowsTheNicknameInTheUserCentre() throws Exception {
        registered(backend, PHONE, "abc123");
        backend.user(PHONE).put("UGCCNICKID", "老王");
        FundHomeActivity home = openLoginBox();

        passwordLogin(home, PHONE, "abc123");

        assertTrue(LoginNavigator.isLoggedIn());
        assertEquals(PHONE, AppHelper.getUserString("LOCAL_USER_PHONE_KEY"));
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(home.getWindow().getDecorView(), "老王")));
    }

    @Test
    public void boxRefusesABadPhoneAShortAndAWrongPassword() throws Exception {
        registered(backend, PHONE, "abc123");
        FundHomeActivity home = openLoginBox();
        Fragment box = step(home, LoginBoxFragment.class);
        type(box, R.id.login_phone, "");
        assertFalse(box.getView().findViewById(R.id.login_submit).isEnabled());
        type(box, R.id.login_phone, "1234567");
        tap(box, R.id.login_submit);
        assertTrue(toasted("请输入正确的手机号码"));

        type(box, R.id.login_phone, PHONE);
        tap(box, R.id.login_submit);
        Fragment pwd = step(home, LoginWithPwdFragment.class);
        type(pwd, R.id.login_pwd, "abc");
        tap(pwd, R.id.login_submit);
        assertTrue(toasted("密码为6-16位字母或数字"));
        type(pwd, R.id.login_pwd, "abc124");
        tap(pwd, R.id.login_submit);
        assertTrue(toasted("手机号或密码错误"));
        assertFalse(LoginNavigator.isLoggedIn());
    }

    @Test
    public void smsLoginOfANewPhoneLogsInThenAsksForAPassword() throws Exception {
        String phone = "13900000002";
        FundHomeActivity home = openLoginBox();
        type(step(home, LoginBoxFragment.class), R.id.login_phone, phone);
        tap(step(home, LoginBoxFragment.class), R.id.login_submit);

        Fragment sms = step(home, LoginSmsFragment.class);
        AppHost.idle(300);
        assertEquals(1, sent());
        typeCode(sms, backend.smsCodes.get(phone));

        assertTrue(toasted("登录成功"));
        assertTrue(LoginNavigator.isLoggedIn());
        assertEquals(phone, AppHelper.getUserString("LOCAL_USER_PHONE_KEY"));
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(home.getWindow().getDecorView(), "用户0002")));
        // A new phone sets its password next; the password login then takes it.
        Fragment setPwd = step(home, LoginSetpwdFragment.class);
        type(setPwd, R.id.login_pwd, "pass789");
        tap(setPwd, R.id.login_submit);
        Fragment pwd = step(home, LoginWithPwdFragment.class);
        type(pwd, R.id.login_pwd, "pass789");
        tap(pwd, R.id.login_submit);
        assertTrue(toasted("登录成功"));
    }

    @Test
    public void smsLoginOfAUserWithoutPasswordAsksForNone() throws Exception {
        backend.user(PHONE);
        FundHomeActivity home = openLoginBox();
        type(step(home, LoginBoxFragment.class), R.id.login_phone, PHONE);
        tap(step(home, LoginBoxFragment.class), R.id.login_submit);
        typeCode(step(home, LoginSmsFragment.class), backend.smsCodes.get(PHONE));

        assertTrue(toasted("登录成功"));
        AppHost.idle(300);
        assertEquals(null, home.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));
        assertEquals(1, sent());
    }

    @Test
    public void smsPageCountsDownThenAResendAsksForTheImageCode() throws Exception {
        String phone = "13900000003";
        FundHomeActivity home = openLoginBox();
        type(step(home, LoginBoxFragment.class), R.id.login_phone, phone);
        tap(step(home, LoginBoxFragment.class), R.id.login_submit);
        Fragment sms = step(home, LoginSmsFragment.class);
        TextView send = (TextView) sms.getView().findViewById(R.id.phone_yzmcount);
        View voice = sms.getView().findViewById(R.id.tv_voice_yzm);
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.getText().toString().endsWith("秒后重发"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
        assertEquals(View.VISIBLE, voice.getVisibility());

        // The first code never came: a new one takes the image code first.
        send.performClick();
        Fragment image = step(home, LoginImgyzmFragment.class);
        // On the phone the image shows once drawn; Robolectric draws nothing, so the test attaches
        // the view's image as the screen would.
        ((SimpleDraweeView) image.getView().findViewById(R.id.login_imgyzm)).getController().onAttach();
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserArea.IMAGE_CODES.containsKey(phone);
            }
        }));
        type(image, R.id.et_yzm, UserArea.IMAGE_CODES.get(phone));
        tap(image, R.id.tv_ensure);
        sms = step(home, LoginSmsFragment.class);
        AppHost.idle(300);
        assertEquals(3, sent());
        typeCode(sms, backend.smsCodes.get(phone));
        assertTrue(toasted("登录成功"));
        assertTrue(LoginNavigator.isLoggedIn());
    }

    @Test
    public void forgottenPasswordIsResetByTheSmsCodeAndTheNextLoginTakesIt() throws Exception {
        registered(backend, PHONE, "abc123");
        FundHomeActivity home = openLoginBox();
        type(step(home, LoginBoxFragment.class), R.id.login_phone, PHONE);
        tap(step(home, LoginBoxFragment.class), R.id.login_submit);
        tap(step(home, LoginWithPwdFragment.class), R.id.tv_forget_pwd);

        Fragment sms = step(home, LoginSmsFragment.class);
        AppHost.idle(300);
        typeCode(sms, backend.smsCodes.get(PHONE));
        Fragment setPwd = step(home, LoginSetpwdFragment.class);
        assertFalse(LoginNavigator.isLoggedIn());
        type(setPwd, R.id.login_pwd, "new456");
        tap(setPwd, R.id.login_submit);

        Fragment pwd = step(home, LoginWithPwdFragment.class);
        type(pwd, R.id.login_pwd, "new456");
        tap(pwd, R.id.login_submit);
        assertTrue(toasted("登录成功"));
        assertTrue(LoginNavigator.isLoggedIn());
    }
}
