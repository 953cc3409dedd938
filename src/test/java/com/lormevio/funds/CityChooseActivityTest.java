package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.app.AlertDialog;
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

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CityChooseActivityTest {

    private StubBackend backend;
    private ActivityController<FundHomeActivity> home;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        home = Robolectric.buildActivity(FundHomeActivity.class).setup();
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy();
        System.clearProperty("stub.location");
        backend.stop();
    }

    @Test
    public void locatedCityIsOfferedAndConfirmSwitchesHome() throws Exception {
        home.pause().stop().destroy();
        System.setProperty("stub.location", "30.27,120.15,杭州市");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        home = Robolectric.buildActivity(FundHomeActivity.class).setup();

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
        assertEquals("上海市", title());
        System.setProperty("stub.location", "31.23,121.47,上海市");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // From the list: the title opens the picker, a city there returns to home.
        Activity choose = openPicker();
        assertEquals("上海市", ((TextView) choose.findViewById(R.id.city_name)).getText().toString());
        ListView list = (ListView) choose.findViewById(R.id.list);
        // The hot cities come first, then the cities under their letters.
        assertEquals("热门城市北京上海广州深圳", join(AppHost.texts(list.getChildAt(0))));
        assertEquals(7, list.getAdapter().getCount() - 1);
        assertEquals("B", AppHost.texts(list.getChildAt(1)).get(0));
        click(list, "北京市");
        assertTrue(choose.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(home.get()).getNextStartedActivityForResult();
        shadowOf(home.get()).receiveResult(request.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        AppHost.idle(100);
        assertEquals("北京市", title());
        assertEquals("010", AppHelper.getUserCityCode());

        // By search: two or more matches, nothing for an empty query, the pick goes home.
        choose = openPicker();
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
        query.setText("杭");
        AppHost.idle(100);
        click(results, "杭州市");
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
    }

    private String title() {
        return ((TextView) home.get().findViewById(R.id.tv_home_city)).getText().toString();
    }

    private Activity openPicker() throws Exception {
        home.get().findViewById(R.id.tv_home_city).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home.get()).peekNextStartedActivityForResult();
        assertNotNull(request);
        final Activity choose = AppHost.launch(request.intent);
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

    /** Taps the shown text, through the view that handles the tap. */
    private static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String join(List<String> texts) {
        StringBuilder sb = new StringBuilder();
        for (String text : texts) {
            sb.append(text);
        }
        return sb.toString();
    }
}
