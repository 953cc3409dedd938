package com.belnorex.yystat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lormevio.AppHost;
import com.lormevio.funds.SplashActivity;
import com.lormevio.stub.StubBackend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/*
 * StatTracker registers its page callbacks once a process. A phone starts each run in a new
 * process; here that is a sandbox of this class's own (the instrumented package sets it apart).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belnorex.yystat")
public class StatTrackerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<YYStatService> service;
    private int startId;

    /** Runs the statistics requests the app started, in order, as the system runs an IntentService. */
    private void runStartedServices() {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(YYStatService.class.getName())) {
                if (service == null) {
                    service = Robolectric.buildService(YYStatService.class).create();
                }
                service.withIntent(started).startCommand(0, ++startId);
            }
        }
    }

    /** Time passes on the main looper's clock, and the host runs what the app started meanwhile. */
    private void passTime() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        runStartedServices();
    }

    /** The data file once it holds the key (or, with has false, once it no longer does). */
    private JSONObject dataFile(final String key, final boolean has) throws Exception {
        final File file = new File(app.getFilesDir(), "yystat.dat");
        final JSONObject[] data = new JSONObject[1];
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                passTime();
                try {
                    data[0] = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                } catch (IOException | JSONException e) {
                    return false; // not written yet
                }
                return data[0].has(key) == has;
            }
        }));
        return data[0];
    }

    @Test
    public void startPagesAndEventsAreRecordedAndUploadedWhenTheLastScreenCloses() throws Exception {
        final StubBackend backend = AppHost.startBackend();
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            // The records are saved to the data file a quiet second after the last one.
            JSONObject data = dataFile("histories", true);
            assertEquals("yy_ss", data.getString("appKey"));
            assertEquals("androidStart", data.getJSONArray("events").getJSONObject(0).getString("eventId"));
            JSONObject visit = data.getJSONArray("histories").getJSONObject(0);
            assertEquals(SplashActivity.class.getName(), visit.getString("page"));
            assertEquals(-1, visit.getLong("exitTime"));

            // The user leaves the app: its last screen closes and the data goes up.
            splash.pause().stop().destroy();
            assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    passTime();
                    return !backend.messages.statistics.isEmpty();
                }
            }));
            JSONObject uploaded = backend.messages.statistics.get(0);
            assertEquals("yy_ss", uploaded.getString("appKey"));
            assertEquals("androidStart", uploaded.getJSONArray("events").getJSONObject(0).getString("eventId"));
            JSONArray visits = uploaded.getJSONArray("histories");
            assertEquals(SplashActivity.class.getName(), visits.getJSONObject(0).getString("page"));
            assertTrue(visits.getJSONObject(0).getLong("exitTime") >= visits.getJSONObject(0).getLong("enterTime"));
            // What was sent is dropped from the data file.
            assertFalse(dataFile("events", false).has("histories"));
        } finally {
            backend.stop();
        }
    }
}
