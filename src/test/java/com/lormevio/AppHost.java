package com.lormevio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.service.CyPushService;
import com.lormevio.stub.MessageArea;
import com.lormevio.stub.StubBackend;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The host's part in tests and the start: the backend, the main looper, the next screen. */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the stand-in backend and points the app's domain setting at it. */
    public static StubBackend startBackend() throws Exception {
        StubBackend backend = StubBackend.start();
        useDomain(backend.url());
        return backend;
    }

    /** A session for the phone's user, kept as the app keeps it after a login. */
    public static void login(StubBackend backend, String phone) throws Exception {
        org.json.JSONObject user = backend.login(phone);
        AppHelper.saveUserString("appId", user.getString("appId"));
        AppHelper.saveUserString("accessToken", user.getString("accessToken"));
        AppHelper.saveUserString("LOCAL_USER_INFO_MOBILENO_KEY", phone);
        AppHelper.saveUserString("LOCAL_USER_PHONE_KEY", phone);
    }

    public static void useDomain(String url) {
        AppHelper.saveUserString("SP_DOMAIN", url);
        AppConfig.getInstance().updateDomain();
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition != null && condition.call()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    public static void idle(long millis) throws Exception {
        idleUntil(millis, null);
    }

    /** Lets the main looper's clock run on, for what the app posts with a delay. */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the activity to start another screen and starts it as the system would. */
    public static Activity next(final Activity from, long millis) throws Exception {
        final Intent[] started = new Intent[1];
        idleUntil(millis, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                if (started[0] != null && started[0].getComponent() == null) {
                    // Not a screen of the app (a system dialog or another app): the host passes.
                    System.out.println("passed over: " + started[0]);
                    started[0] = null;
                }
                return started[0] != null;
            }
        });
        return started[0] == null ? null : launch(started[0]);
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle(200);
        return controller.get();
    }

    /** The texts of the shown text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** A condition to wait for: whether a shown text view under the view reads the text. */
    public static Callable<Boolean> shows(final View view, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(view).contains(text);
            }
        };
    }

    /** The first shown text view under a view, depth first, whose text is the text; or null. */
    public static View find(View view, String text) {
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

    /** Clicks the shown text view of the text, or its nearest parent that takes clicks; whether a listener took it. */
    public static boolean click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view.performClick();
    }

    /** The app's task as a phone reports it, with this screen on top. */
    public static void topScreen(Class<? extends Activity> screen) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The launch as far as the push service, which the host runs as the system would, and the two seconds to its login. */
    public static void startPushService() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        final Intent[] service = new Intent[1];
        assertTrue(idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent started; service[0] == null && (started = shadowOf(app).getNextStartedService()) != null; ) {
                    if (started.getComponent().getClassName().equals(CyPushService.class.getName())) {
                        service[0] = started;
                    }
                }
                return service[0] != null;
            }
        }));
        Robolectric.buildService(CyPushService.class, service[0]).create().startCommand(0, 1);
        later(2000);
    }

    /** The phone's user logged in and launched, as far as the support's side of the chat. */
    public static MessageArea.Chat launchAndConnect(final StubBackend backend, final String phone) throws Exception {
        login(backend, phone);
        startPushService();
        assertTrue(idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.messages.chat(phone) != null;
            }
        }));
        return backend.messages.chat(phone);
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
