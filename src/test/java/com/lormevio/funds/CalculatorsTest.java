package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gjj.sbgj.R;
import com.lormevio.AppHost;
import com.lormevio.nets.CarInsuranceManager;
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

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.login(backend, "13800000001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the row of the shown picker dialog that reads the text. */
    private static void pick(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (View view : dialog.getWindow().getDecorView().getTouchables()) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                AppHost.idle(100);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the picker");
    }

    @Test
    public void toolsGridOpensEachTool() throws Exception {
        Activity grid = Robolectric.buildActivity(InstrumentActivity.class).setup().get();
        final RecyclerView tools = (RecyclerView) grid.findViewById(R.id.financial_instruments);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(tools, "车险计算器")));
        String[] screens = {"LoanCalculatorActivity", "OldHouseCalculatorActivity", "PersonTaxCalculatorActivity",
                "YearBonusCalculatorActivity", "CarInsuranceActivity", "ExtractCalcActivity"};
        assertEquals(screens.length, tools.getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            tools.getChildAt(i).performClick();
            Intent started = shadowOf(grid).getNextStartedActivity();
            assertEquals("com.lormevio.funds." + screens[i], started.getComponent().getClassName());
            assertFalse(AppHost.launch(started).isFinishing());
        }
    }

    @Test
    public void loanCalculatorTakesTheServersRatesForBothSchedules() throws Exception {
        final LoanCalculatorActivity calc = Robolectric.buildActivity(LoanCalculatorActivity.class).setup().get();
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(calc, R.id.business_rate).length() > 0;
            }
        }));
        type(calc, R.id.gjj_amount_edit, "1.5");
        type(calc, R.id.gjj_years_edit, "20");
        calc.findViewById(R.id.loan_gjj_resubmit).performClick();
        assertEquals("格式错误！", ((EditText) calc.findViewById(R.id.gjj_amount_edit)).getError().toString());

        // 100万 over 20 years at the server's 3.25 % for over five years.
        type(calc, R.id.gjj_amount_edit, "100");
        calc.findViewById(R.id.loan_gjj_resubmit).performClick();
        AppHost.idle(100);
        assertEquals("5671.96", text(calc, R.id.gjj_replayment_first));
        assertEquals("240", text(calc, R.id.gjj_replayment_month));
        assertEquals("1361269.83", text(calc, R.id.gjj_replayment_amount));

        // Equal principal: the first month pays 1,000,000 / 240 and a month's interest on it all.
        calc.findViewById(R.id.gjj_replayment_layout).performClick();
        pick("等额本金");
        calc.findViewById(R.id.loan_gjj_resubmit).performClick();
        AppHost.idle(100);
        assertEquals("6875.00", text(calc, R.id.gjj_replayment_first));
        assertEquals("326354.17", text(calc, R.id.gjj_replayment_interest));
    }

    @Test
    public void loanCalculatorWithoutRatesSaysSo() throws Exception {
        backend.stop();
        LoanCalculatorActivity calc = Robolectric.buildActivity(LoanCalculatorActivity.class).setup().get();
        AppHost.idle(1000);
        type(calc, R.id.gjj_amount_edit, "100");
        type(calc, R.id.gjj_years_edit, "20");
        calc.findViewById(R.id.loan_gjj_resubmit).performClick();
        assertEquals("利率信息未加载成功，请重新加载本页面！", ShadowToast.getTextOfLatestToast());
        assertEquals("--", text(calc, R.id.gjj_replayment_first));
    }

    @Test
    public void resaleHouseTaxIsWorkedOutOnTheResultPage() throws Exception {
        Activity calc = Robolectric.buildActivity(OldHouseCalculatorActivity.class).setup().get();
        // A first home under two years, the seller's only one: deed 1.5 %, business 5.6 %, income 1 %.
        type(calc, R.id.et_house_area, "100");
        type(calc, R.id.et_house_price, "200");
        calc.findViewById(R.id.tv_calc).performClick();
        Activity result = AppHost.next(calc, 1000);
        assertEquals("162000元\n税费合计", text(result, R.id.tv_total_tax));
        assertEquals("30000元", text(result, R.id.tv_deed_tax_amount));
        assertEquals("112000元", text(result, R.id.tv_business_tax_amount));
        assertEquals("20000元", text(result, R.id.tv_person_tax_amount));
    }

    @Test
    public void personalIncomeTaxTakesTheChosenCitysRates() throws Exception {
        PersonTaxCalculatorActivity calc = Robolectric.buildActivity(PersonTaxCalculatorActivity.class).setup().get();
        calc.findViewById(R.id.panel_city).performClick();
        final Activity cities = AppHost.next(calc, 1000);
        final ListView list = (ListView) cities.findViewById(R.id.lv_city);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(list, "上海市")));
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(cities.isFinishing());
        shadowOf(calc).receiveResult(shadowOf(calc).getNextStartedActivityForResult().intent,
                shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("上海市", text(calc, R.id.tv_current_city));

        // Shanghai: social security 10.5 %, fund 7 %; (10000 - 1050 - 700 - 3500) * 20 % - 555 = 395.
        type(calc, R.id.et_monthly_salary, "10000");
        calc.findViewById(R.id.tv_calc).performClick();
        AppHost.idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains("公积金个人缴纳：700.00元"));
        assertTrue(message, message.contains("个人所得税：395.00元"));
        assertTrue(message, message.contains("税后月薪：7855.00元"));
    }

    @Test
    public void yearBonusIsWorkedOutBothWays() throws Exception {
        Activity calc = Robolectric.buildActivity(YearBonusCalculatorActivity.class).setup().get();
        calc.findViewById(R.id.tv_calc).performClick();
        assertEquals("请输入年终奖金额", ShadowToast.getTextOfLatestToast());
        type(calc, R.id.et_bonus_amount, "12000");
        calc.findViewById(R.id.tv_calc).performClick();
        Activity after = AppHost.next(calc, 1000);
        assertTrue(AppHost.texts(after.getWindow().getDecorView()).contains("纳税 360.00元"));

        // 350000 after tax lies in the 30 % band, quick deduction 2755: (350000 - 2755) / 0.7.
        type(calc, R.id.et_bonus_amount, "350000");
        calc.findViewById(R.id.rb_after_tax).performClick();
        calc.findViewById(R.id.tv_calc).performClick();
        Activity before = AppHost.next(calc, 1000);
        assertTrue(AppHost.texts(before.getWindow().getDecorView()).contains("纳税 146064.29元"));
        // Near a band's edge one after-tax amount comes from two pre-tax amounts.
        Activity edge = Robolectric.buildActivity(YearBonusResultActivity.class,
                YearBonusResultActivity.newIntent(RuntimeEnvironment.getApplication(), 17000, 1)).setup().get();
        assertTrue(AppHost.texts(edge.getWindow().getDecorView()).contains("结果二"));
    }

    @Test
    public void carInsuranceFollowsThePriceAndTheChosenCovers() throws Exception {
        // A first start in a new process: AppHelper keeps an earlier test's preferences in statics,
        // where a phone would start afresh, so the app's first-start defaults are laid again.
        Field prefs = AppHelper.class.getDeclaredField("userPrefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        CarInsuranceManager.initConfigCache(RuntimeEnvironment.getApplication());
        CarInsuranceActivity calc = Robolectric.buildActivity(CarInsuranceActivity.class).setup().get();
        AppHost.idle(500);
        calc.findViewById(R.id.car_insurance_detail_btn).performClick();
        assertEquals("请输入裸车价格", ShadowToast.getTextOfLatestToast());

        // The price is asked in the unit that the tables count in.
        View price = calc.findViewById(R.id.car_insurance_price_edit);
        ViewGroup row = (ViewGroup) price.getParent();
        assertEquals("元", ((TextView) row.getChildAt(row.indexOfChild(price) + 1)).getText().toString());
        type(calc, R.id.car_insurance_price_edit, "100000");
        AppHost.later(500);
        String total = text(calc, R.id.insurance_pie_total_text);
        assertTrue(total, total.endsWith("元"));

        calc.findViewById(R.id.car_insurance_detail_btn).performClick();
        Activity config = AppHost.next(calc, 1000);
        // Self-ignition, not chosen at first: 0.15 % of the car's price.
        Checkable combustion = (Checkable) config.findViewById(R.id.insurance_zrssx_check);
        assertFalse(combustion.isChecked());
        assertEquals("150", text(config, R.id.insurance_zrssx_text));
        config.findViewById(R.id.insurance_zrssx_layout).performClick();
        AppHost.idle(100);
        assertTrue(combustion.isChecked());

        config.findViewById(R.id.car_insurance_resubmit_btn).performClick();
        CarInsuranceActivity again = (CarInsuranceActivity) AppHost.next(config, 1000);
        type(again, R.id.car_insurance_price_edit, "100000");
        AppHost.later(500);
        assertEquals(Integer.parseInt(total.replace("元", "")) + 150 + "元", text(again, R.id.insurance_pie_total_text));
    }
}
