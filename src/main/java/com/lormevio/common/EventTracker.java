package com.lormevio.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports a click or other user event to the analytics service.
 */
public class EventTracker {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
