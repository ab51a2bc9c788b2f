package com.melleno.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The clock as the requests send it, and the app facts that go with them: version, bundle, push
 * token and the suffix of request signatures.
 */
public class TimeUtils2 {
    /**
     * The service's own signing salt is not part of this code; with none set, a signature is
     * md5(md5(text)).
     */
    private static final String SIGN_SUFFIX = "";
    private static final String OS_TYPE = "android";

    public static String getSignSuffix() {
        return SIGN_SUFFIX;
    }

    /**
     * Milliseconds.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Seconds, the unit of the exam times the server sends.
     */
    public static long now() {
        // Integer division drops the milliseconds, so calls within the same second return the same
        // value.
        return System.currentTimeMillis() / 1000;
    }

    public static long getServerTime() {
        // The device clock, not a time fetched from the server.
        return now();
    }

    /**
     * Seconds as text, as links and requests carry it.
     */
    public static String getTimestamp() {
        return String.valueOf(now());
    }

    public static String currentTimeString() {
        // HH is the 24-hour clock; the format uses the device's default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * A new stamp for each submitted category set.
     */
    public static long getChecksum() {
        // Two sets submitted within the same second get the same stamp.
        return now();
    }

    /**
     * "" when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getBundleId(Context context) {
        return context.getPackageName();
    }

    public static String getAppId() {
        return "com.melleno.android";
    }

    public static String getOsType() {
        return OS_TYPE;
    }

    public static String getPushToken(Context context) {
        return AppPreferences.getPushToken(context);
    }
}
