// Stand-in for the Getui push SDK (not served by any registry): only the members the app calls.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

/**
 * Without Getui's push service on the phone nothing starts: no client id is ever reported to the
 * intent service.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> userServiceClass) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
    }
}
