package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gjj.sbgj.R;
import com.lormevio.AppHost;
import com.lormevio.stub.StubBackend;
import com.lormevio.util.AppHelper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivitiesTest {

    private static final String PHONE = "13800000013";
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
    public void guideFromHomeShowsItsGroupsAndLeadsToStep1AfterLogin() throws Exception {
        // The loan parts show when the app config named the loan tab, as the splash saves it.
        AppHelper.saveUserString("LOAN_PAGE_INFO_TITLE", "贷款");
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(home.getWindow().getDecorView(), "金融工具")));
        ((RecyclerView) home.findViewById(R.id.rv_chanel)).getChildAt(1).performClick();
        Activity guide = AppHost.next(home, 2000);
        assertTrue(guide instanceof PaymentGuideActivity);

        assertTrue(AppHost.idleUntil(5000, AppHost.shows(guide.getWindow().getDecorView(), "代缴流程和所需材料")));
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(guide.getWindow().getDecorView(), "公积金信用贷 凭缴存记录申请")));
        assertTrue(AppHost.texts(guide.getWindow().getDecorView()).contains("社保贷 连续缴纳社保6个月可申请"));
        ViewPager banner = (ViewPager) ((ViewGroup) guide.findViewById(R.id.banner_simple)).getChildAt(0);
        assertEquals(1, banner.getAdapter().getCount());

        // Logged out, 我要缴存 asks for the login first.
        guide.findViewById(R.id.payment_guide_submit).performClick();
        AppHost.idle(300);
        for (Intent started; (started = shadowOf(guide).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        assertNotNull(((PaymentGuideActivity) guide).getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));

        AppHost.login(backend, PHONE);
        guide.findViewById(R.id.payment_guide_submit).performClick();
        assertTrue(AppHost.next(guide, 2000) instanceof PaymentStep1Activity);
    }

    @Test
    public void chosenCityComesBackToStep1WithItsBasicInfo() throws Exception {
        AppHost.login(backend, PHONE);
        PaymentStep1Activity step1 = Robolectric.buildActivity(PaymentStep1Activity.class).setup().get();
        chooseCity(step1, "广东", "广州");

        assertEquals("广州", ((TextView) step1.findViewById(R.id.gjj_payment_city)).getText().toString());
        assertEquals(PHONE, ((EditText) step1.findViewById(R.id.gjj_payment_phone)).getText().toString());
        Spinner periods = (Spinner) step1.findViewById(R.id.gjj_payment_period);
        assertEquals(2, periods.getAdapter().getCount());
        assertEquals("6个月（服务费140元）", periods.getAdapter().getItem(1));
        assertEquals("6个月（服务费180元）", ((Spinner) step1.findViewById(R.id.ss_payment_period)).getAdapter().getItem(1));
        assertEquals("农村户口", ((Spinner) step1.findViewById(R.id.gjj_payment_census_type)).getAdapter().getItem(1));
        assertEquals("2300-38082元", ((EditText) step1.findViewById(R.id.gjj_payment_initial)).getHint().toString());
    }

    @Test
    public void step1ChecksItsFieldsThenMakesTheOrderAndShowsItsDetail() throws Exception {
        AppHost.login(backend, PHONE);
        PaymentStep1Activity step1 = Robolectric.buildActivity(PaymentStep1Activity.class).setup().get();
        step1.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先选择缴存城市", ShadowToast.getTextOfLatestToast());
        // A city the partner has no basic info for leaves step 1 as it was.
        chooseCity(step1, "广东", "深圳");
        step1.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先选择缴存城市", ShadowToast.getTextOfLatestToast());

        chooseCity(step1, "北京", "北京");
        step1.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写完整的个人信息", ShadowToast.getTextOfLatestToast());
        fill(step1, "张三", true, true);
        ((EditText) step1.findViewById(R.id.gjj_payment_initial)).setText("100");
        step1.findViewById(R.id.tv_submit).performClick();
        assertEquals("缴存基数须在2320-31884元之间", ShadowToast.getTextOfLatestToast());
        ((CheckBox) step1.findViewById(R.id.cb_pay_af)).setChecked(false);
        ((CheckBox) step1.findViewById(R.id.cb_pay_si)).setChecked(false);
        step1.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择缴存公积金或社保", ShadowToast.getTextOfLatestToast());

        fill(step1, "张三", true, true);
        step1.findViewById(R.id.tv_submit).performClick();
        Activity detail = AppHost.next(step1, 3000);
        assertTrue(detail instanceof PaymentDetailActivity);
        assertTrue(step1.isFinishing());
        assertTrue(AppHost.idleUntil(3000, AppHost.shows(detail.getWindow().getDecorView(), "张三")));
        // 5000 x 0.24 x 6 + 6000 x 0.3 x 6, and the service fees of the two six-month periods.
        assertEquals("18360.00", text(detail, R.id.gjj_payment_amount));
        assertEquals("360", text(detail, R.id.gjj_payment_rate));
        assertEquals("待支付", text(detail, R.id.gjj_payment_status));
        assertEquals("(农村户口)", text(detail, R.id.gjj_payment_census_type));
        assertEquals("6", text(detail, R.id.ss_payment_period));
        assertEquals("北京", text(detail, R.id.gjj_payment_city));
    }

    @Test
    public void detailContinuesToThePayPageAndDeletesAfterItsDialog() throws Exception {
        AppHost.login(backend, PHONE);
        PaymentDetailActivity detail = makeOrder("李四", true, false);
        assertTrue(AppHost.idleUntil(3000, AppHost.shows(detail.getWindow().getDecorView(), "李四")));
        String recordId = text(detail, R.id.gjj_payment_recordid);

        detail.findViewById(R.id.gjj_payment_continue_pay).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(backend.url() + "/qqxb/pay.go", pay.getStringExtra("WEBPAGE_URL"));
        String post = URLDecoder.decode(pay.getStringExtra("WEBPAGE_POST_DATA"), "UTF-8");
        assertTrue(post.contains("docNo=QQXB" + recordId + "&"));
        assertTrue(post.contains("&succ=http://api.example/user/qqxb_success.go?recordId=" + recordId));

        detail.findViewById(R.id.tv_payment_delete_order).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final PaymentDetailActivity shown = detail;
        assertTrue(AppHost.idleUntil(3000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.isFinishing();
            }
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // The order is gone: the records open empty, with the way to a new deposit.
        Activity records = Robolectric.buildActivity(PaymentRecordsActivity.class).setup().get();
        final View bottom = records.findViewById(R.id.tv_payment_bottom);
        assertTrue(AppHost.idleUntil(3000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bottom.getVisibility() == View.VISIBLE;
            }
        }));
    }

    @Test
    public void recordsListTheOrdersAndShowThePaidOneAsPaid() throws Exception {
        AppHost.login(backend, PHONE);
        makeOrder("王五", true, false).finish();
        makeOrder("王五", false, true).finish();

        // 我的 -> 我的缴费
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.tab_home)).getChildAt(2).performClick();
        AppHost.idle(300);
        home.findViewById(R.id.tv_my_deposition).performClick();
        Activity records = AppHost.next(home, 2000);
        assertTrue(records instanceof PaymentRecordsActivity);
        final ListView list = (ListView) records.findViewById(R.id.lv_payment_orders);
        assertTrue(AppHost.idleUntil(3000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 4;
            }
        }));
        AppHost.idle(200);
        // Newest first, each with its kind and state.
        assertEquals("社保缴存：   " + "11010.00元", rowText(list, 1, R.id.tv_payment_type_title));
        assertEquals("公积金缴存：   " + "7350.00元", rowText(list, 2, R.id.tv_payment_type_title));
        assertEquals("待支付", rowText(list, 1, R.id.tv_payment_record_status));
        assertEquals("待支付", rowText(list, 2, R.id.tv_payment_record_status));

        PaymentDetailActivity detail = openRow(records, list, 2);
        assertTrue(AppHost.idleUntil(3000, AppHost.shows(detail.getWindow().getDecorView(), "7350.00")));
        String recordId = text(detail, R.id.gjj_payment_recordid);
        detail.findViewById(R.id.gjj_payment_continue_pay).performClick();
        Activity pay = AppHost.next(detail, 2000);
        String url = pay.getIntent().getStringExtra("WEBPAGE_URL");
        String post = pay.getIntent().getStringExtra("WEBPAGE_POST_DATA");
        // The phone's part: the web view posts to the partner's page and follows where it goes.
        String page = postPage(url, post);
        assertTrue(page.contains("待支付"));
        assertFalse(page.contains("location"));
        postPage(backend.url() + "/qqxb/paid.go", "docNo=QQXB" + recordId);
        Matcher next = Pattern.compile("location\\.replace\\((\".*?\")\\)").matcher(postPage(url, post));
        assertTrue(next.find());
        WebView web = (WebView) pay.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new JSONArray("[" + next.group(1) + "]").getString(0)));
        assertTrue(pay.isFinishing());

        assertTrue(AppHost.idleUntil(3000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付完成待处理".equals(rowText(list, 2, R.id.tv_payment_record_status));
            }
        }));
        assertEquals("待支付", rowText(list, 1, R.id.tv_payment_record_status));
        detail = openRow(records, list, 2);
        assertTrue(AppHost.idleUntil(3000, AppHost.shows(detail.getWindow().getDecorView(), "支付完成待处理")));
        assertEquals(View.GONE, detail.findViewById(R.id.gjj_payment_continue_pay).getVisibility());
    }

    /** Step 1's city field, the partner's cities, and the pick handed back as the system would. */
    private static void chooseCity(PaymentStep1Activity step1, String province, String city) throws Exception {
        step1.findViewById(R.id.gjj_payment_city).performClick();
        ShadowActivity.IntentForResult started = shadowOf(step1).getNextStartedActivityForResult();
        // The same start stays in the plain list too, where the next screen is looked for.
        shadowOf(step1).getNextStartedActivity();
        final Activity cities = AppHost.launch(started.intent);
        assertTrue(cities instanceof PaymentCitiesActivity);
        assertTrue(AppHost.idleUntil(3000, AppHost.shows(cities.getWindow().getDecorView(), province)));
        AppHost.click(cities.getWindow().getDecorView(), province);
        assertTrue(AppHost.idleUntil(3000, AppHost.shows(cities.getWindow().getDecorView(), city)));
        AppHost.click(cities.getWindow().getDecorView(), city);
        assertTrue(cities.isFinishing());
        shadowOf(step1).receiveResult(started.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        AppHost.idle(500);
    }

    private static void fill(Activity step1, String name, boolean af, boolean si) {
        ((EditText) step1.findViewById(R.id.gjj_payment_name)).setText(name);
        ((EditText) step1.findViewById(R.id.gjj_payment_idcard)).setText("110101199001011234");
        ((EditText) step1.findViewById(R.id.gjj_payment_company)).setText("某某公司");
        ((EditText) step1.findViewById(R.id.gjj_payment_census)).setText("保定");
        ((Spinner) step1.findViewById(R.id.gjj_payment_census_type)).setSelection(1);
        ((CheckBox) step1.findViewById(R.id.cb_pay_af)).setChecked(af);
        ((EditText) step1.findViewById(R.id.gjj_payment_initial)).setText("5000");
        ((Spinner) step1.findViewById(R.id.gjj_payment_period)).setSelection(1);
        ((CheckBox) step1.findViewById(R.id.cb_pay_si)).setChecked(si);
        ((EditText) step1.findViewById(R.id.ss_payment_initial)).setText("6000");
        ((Spinner) step1.findViewById(R.id.ss_payment_period)).setSelection(1);
    }

    private static PaymentDetailActivity makeOrder(String name, boolean af, boolean si) throws Exception {
        PaymentStep1Activity step1 = Robolectric.buildActivity(PaymentStep1Activity.class).setup().get();
        chooseCity(step1, "北京", "北京");
        fill(step1, name, af, si);
        step1.findViewById(R.id.tv_submit).performClick();
        return (PaymentDetailActivity) AppHost.next(step1, 3000);
    }

    private static PaymentDetailActivity openRow(Activity records, ListView list, int position) throws Exception {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        ShadowActivity.IntentForResult started = shadowOf(records).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        return (PaymentDetailActivity) AppHost.launch(started.intent);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A form post as the web view makes it; the page it answers. */
    private static String postPage(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                page.write(buffer, 0, read);
            }
        }
        return new String(page.toByteArray(), StandardCharsets.UTF_8);
    }
}
