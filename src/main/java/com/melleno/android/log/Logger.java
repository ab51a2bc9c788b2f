/*
 * Wraps android.util.Log so that every message is gated by the private enabled flag, which starts
 * false. The one-argument overloads use the tag "info". Each logged message is prefixed by its
 * tag, so logInfo("ready") writes "info:   ready" at info level.
 */
package com.melleno.android.log;

import android.util.Log;

public class Logger {
    public final static String defaultTag = "info";
    private static boolean enabled;

    public static void logInfo(
            String msg) {
        logInfo(defaultTag, msg);
    }

    public static void logWarn(
            String msg) {
        logWarn(defaultTag, msg);
    }

    public static void logError(
            String msg) {
        logError(defaultTag, msg);
    }

    public static void logVerbose(
            String msg) {
        logVerbose(defaultTag, msg);
    }

    public static void logDebug(
            String msg) {
        logDebug(defaultTag, msg);
    }

    public static void logInfo(
            String tag,
            String msg) {
        // The tag is repeated inside the message text as well as being passed as the log tag.
        if (enabled) {
            Log.i(tag, tag + ":   " + msg);
        }
    }

    public static void logWarn(
            String tag,
            String msg) {
        if (enabled) {
            Log.w(tag, tag + ":   " + msg);
        }
    }

    public static void logError(
            String tag,
            String msg) {
        if (enabled) {
            Log.e(tag, tag + ":   " + msg);
        }
    }

    /**
     * These two methods pass the throwable to Log.e, which adds its stack trace; logError alone
     * does not.
     */
    public static void logErrorWithException(
            String tag,
            String msg,
            Exception e) {
        if (enabled) {
            Log.e(tag, tag + ":   " + msg, e);
        }
    }

    public static void logErrorWithError(
            String tag,
            String msg,
            Error e) {
        if (enabled) {
            Log.e(tag, tag + ":   " + msg, e);
        }
    }

    public static void logVerbose(
            String tag,
            String msg) {
        if (enabled) {
            Log.v(tag, tag + ":   " + msg);
        }
    }

    public static void logDebug(
            String tag,
            String msg) {
        if (enabled) {
            Log.d(tag, tag + ":   " + msg);
        }
    }

}
