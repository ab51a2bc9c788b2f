/*
 * Wraps LocalBroadcastManager for in-process broadcasts. Each method does nothing when the context
 * is null; otherwise it registers, unregisters or sends through the manager for that context.
 */
package com.melleno.android.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 全局事件注册
 */
public class LocalBroadcastHelper {

    /**
     * 全局注册广播
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (context == null) {
            return;
        }
        // Only intents sent through LocalBroadcastManager, as sendBroadcast here does, reach this
        // receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * 注销广播
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * 发送广播
     */
    public static void sendBroadcast(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
