package com.lormevio.push.util;

import android.util.Log;

/**
 * Log output of the push services under one tag, written only while enabled.
 */
public class PushLogger {
    private final boolean enabled;
    private final String tag;

    public PushLogger(boolean enabled, String tag) {
        this.enabled = enabled;
        this.tag = tag;
    }

    public void debug(String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public void info(String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public void warn(String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }
}
