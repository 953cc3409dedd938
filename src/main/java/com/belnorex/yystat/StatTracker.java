/*
 * A public facade that forwards app events to YYStatService. init sets the initialized flag,
 * registers activity lifecycle callbacks once, and starts service initialisation with the base
 * data; each tracking method does nothing until init has run. The callbacks record page enter and
 * exit on resume and pause, keyed by the activity's canonical class name. They also count created
 * minus destroyed activities so that an upload is requested shortly after the last one goes away.
 */
package com.belnorex.yystat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belnorex.yystat.a.BaseData;

public class StatTracker {
    /**
     * Both flags are only ever set, never cleared, so they hold for the life of the process.
     */
    private static boolean initialized = false;
    private static boolean callbacksRegistered = false;


    public static void registerCallbacks(Application app) {
        if (callbacksRegistered) {
            return;
        }
        // Lifecycle callbacks exist only from API 14. On older devices no page history is
        // recorded, yet callbacksRegistered still becomes true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            app.registerActivityLifecycleCallbacks(new ActivityCallbacks());
        }
        callbacksRegistered = true;
    }

    public static void init(Application app, BaseData baseData) {
        if (!initialized) {
            initialized = true;
        }
        registerCallbacks(app);
        // Each call to init restarts service initialisation with the given base data, while
        // callbacks stay registered only once.
        YYStatService.startInit(app.getApplicationContext(), baseData);
    }

    public static void trackAppStart(Context ctx) {
        if (initialized) {
            trackEvent(ctx, "androidStart", null);
        }
    }

    public static void trackEvent(Context ctx, String eventId, String tag) {
        if (initialized) {
            YYStatService.startEvent(ctx, eventId, tag);
        }
    }

    public static void uploadData(Context ctx) {
        if (initialized) {
            YYStatService.startCheck(ctx, true);
        }
    }

    private static void onPageResume(Activity acv) {
        if (initialized) {
            // getCanonicalName returns null for anonymous or local activity classes.
            YYStatService.startHistory(acv.getApplicationContext(), acv.getClass().getCanonicalName(), true);
        }
    }

    private static void onPagePause(Activity acv) {
        if (initialized) {
            YYStatService.startHistory(acv.getApplicationContext(), acv.getClass().getCanonicalName(), false);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Counts created minus destroyed activities; start and stop are ignored. For example,
         * creating A and B and then destroying B leaves 1, so no upload runs.
         */
        int activityCount = 0;
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityCount++;
        }

        @Override
        public final void onActivityStarted(Activity activity) {

        }

        @Override
        public final void onActivityResumed(Activity activity) {
            onPageResume(activity);
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            onPagePause(activity);
        }

        @Override
        public final void onActivityStopped(Activity activity) {

        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            activityCount--;
            final Context context = activity.getApplicationContext();
            // The 50 ms delay lets an activity created right after a destroy, as on recreation,
            // raise the count again before the check runs.
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (initialized && activityCount <= 0) {
                        uploadData(context);
                    }
                }
            }, 50);

        }
    }
}
