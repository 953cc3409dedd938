/*
 * Provides the logging hooks the QQ entry activity calls for profile and error messages.
 */
package com.belnorex.yysharelib;

public class ShareLog {

    public static void log(String message, Object... args) {
    }

    public static void logError(String message, Throwable e) {
    }
}
