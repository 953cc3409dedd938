package com.lormevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.stub.StubBackend;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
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
