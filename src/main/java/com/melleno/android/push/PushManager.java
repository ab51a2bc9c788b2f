package com.melleno.android.push;

import android.content.Context;
import android.text.TextUtils;

import com.melleno.android.utils.AppPreferences;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts and stops the push service for this device, and keeps its registration id as the push
 * token that the server is told about.
 */
public class PushManager {
    private final Context context;

    public PushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init() {
        JPushInterface.init(context);
        // A device that was stopped at logout gets push back on the next init.
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
        String registrationId = JPushInterface.getRegistrationID(context);
        // An empty registration id leaves the stored push token as it was.
        if (!TextUtils.isEmpty(registrationId)) {
            AppPreferences.setPushToken(context, registrationId);
        }
    }

    /**
     * On logout: no more notifications for this device.
     */
    public void stopPush() {
        JPushInterface.stopPush(context);
    }
}
