package com.lormevio.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lormevio.common.log.Logger;

/**
 * Application hooks that need API 14 (activity lifecycle callbacks): logs each activity's
 * lifecycle in debug builds.
 */
public class CompatHelper {

    public static void registerCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.debug(activity.getClass().getSimpleName() + " created");
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.debug(activity.getClass().getSimpleName() + " resumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.debug(activity.getClass().getSimpleName() + " paused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.debug(activity.getClass().getSimpleName() + " destroyed");
            }
        });
    }
}
