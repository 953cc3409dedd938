package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class CreditInquiryTest {

    private static final String PHONE = "13800000012";
    private static final String CREDIT_PHONE = "13900000012";
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        CreditArea.captchas.clear();
        backend = AppHost.startBackend();
        AppHost.login(backend, PHONE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void registerFromHome() throws Exception {
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        assertTrue(AppHost.idleUntil(5000, shows(home, "全部服务")));
        RecyclerView entries = (RecyclerView) home.findViewById(R.id.rv_chanel);
        entries.getChildAt(4).performClick();
        Activity services = AppHost.next(home, 2000);
        assertTrue(AppHost.idleUntil(5000, shows(services, "征信查询")));
        tap(services, "征信查询");
        Activity inquiry = AppHost.next(services, 2000);
        assertTrue(inquiry instanceof CreditInquiryActivity);
        inquiry.findViewById(R.id.credit_account_register).performClick();

        Activity login = register((CreditInquiryRegister1Activity) AppHost.next(inquiry, 2000), "zhangsan01", "abc123");
        assertTrue(login instanceof CreditInquiryLogin1Activity);
        // The new account is filled in for its first login.
        assertEquals("zhangsan01", text(login, R.id.credit_login_name));
        assertEquals("abc123", text(login, R.id.credit_login_pwd));
    }

    /** Fills both register steps as a person would; returns the screen that follows. */
    private Activity register(CreditInquiryRegister1Activity step1, String loginName, String password) throws Exception {
        type(step1, R.id.credit_register_name, "张三");
        type(step1, R.id.credit_register_idcard, "110105199001311234");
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

    private static Callable<Boolean> shows(final Activity screen, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.texts(screen.getWindow().getDecorView()).contains(text);
            }
        };
    }

    /** Taps the view that shows the text, or the nearest clickable view around it. */
    private static void tap(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(Activity screen, int id, String text) {
        assertNotNull(text);
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
