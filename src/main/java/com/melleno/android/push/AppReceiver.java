package com.melleno.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melleno.android.utils.AppGlobals;

/**
 * Receives the push service's custom messages and hands each to the screen that listens for them
 * (AppGlobals.pushHandler); with no listener the message is dropped.
 */
public class AppReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    /**
     * A screen that reacts to push messages while it is shown.
     */
    public interface PushMessageHandler {
        void onPushMessage(String message);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && AppGlobals.pushHandler != null) {
            AppGlobals.pushHandler.onPushMessage(intent.getStringExtra(EXTRA_MESSAGE));
        }
    }
}
