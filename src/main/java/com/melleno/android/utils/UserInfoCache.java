package com.melleno.android.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device and session values that every request carries, read once and kept until clearCache.
 */
public class UserInfoCache {
    private static String deviceId;
    private static String versionName;

    /**
     * A random id made on first use and kept in the preferences, so it survives restarts.
     */
    public static String getCachedDeviceId(Context context) {
        // An empty id counts as missing. It is read from the preferences and, if still empty,
        // replaced by a new one.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppPreferences.getUuid(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                // Saved before it is returned, so later calls and later launches get the same id.
                AppPreferences.setUuid(context, deviceId);
            }
        }
        return deviceId;
    }

    /**
     * The session of the signed-in user; "" when nobody is signed in.
     */
    public static String getCachedUserId(Context context) {
        return AppPreferences.getSessionToken(context);
    }

    /**
     * The request's time, in seconds.
     */
    public static String getVersionCodeText() {
        return TimeUtils2.getTimestamp();
    }

    public static String getCachedOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCachedModel() {
        return Build.MODEL;
    }

    public static String getPlatformName() {
        return TimeUtils2.getOsType();
    }

    /**
     * The app version the requests report.
     */
    public static String getCachedChannel(Context context) {
        // An empty version from an unreadable package is not kept, so it is read again on each
        // call.
        if (TextUtils.isEmpty(versionName)) {
            versionName = TimeUtils2.getVersionName(context);
        }
        return versionName;
    }

    /**
     * Only the in-memory copies are reset. The id in the preferences stays, so the next call reads
     * back the same id.
     */
    public static void clearCache() {
        deviceId = null;
        versionName = null;
    }
}
