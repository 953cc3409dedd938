package com.lormevio.common.log;

import android.util.Log;

/**
 * App-wide log over android.util.Log: one tag, written only in debug builds and from the set
 * level (an android.util.Log priority) up.
 */
public class Logger {

    private static String tag = "Logger";
    private static boolean debugEnabled;
    private static int level = Log.VERBOSE;

    private Logger() {
    }

    public static Builder withTag(String tag) {
        return new Builder(tag);
    }

    public static class Builder {
        private final String tag;
        private boolean debugEnabled;

        private Builder(String tag) {
            this.tag = tag;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public Logger build() {
            Logger.tag = tag;
            Logger.debugEnabled = debugEnabled;
            return new Logger();
        }
    }

    public Logger setLevel(int level) {
        Logger.level = level;
        return this;
    }

    public static void debug(String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void info(String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void exception(Throwable t) {
        if (debugEnabled && Log.ERROR >= level) {
            Log.e(tag, String.valueOf(t.getMessage()), t);
        }
    }

    public static void log(int priority, String tag, String msg) {
        if (debugEnabled && priority >= level) {
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
