/*
 * Listens for the system ACTION_CLOSE_SYSTEM_DIALOGS broadcast and turns its "reason" extra into
 * home-key and recent-apps callbacks. Create it with a context, set a listener, then call
 * register. Pair each register with an unregister on the same context.
 */
package com.melleno.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melleno.android.log.Logger;

public class HomeKeyWatcher {
    final String LOG_TAG = "info";
    private Context context;
    private IntentFilter intentFilter;
    private OnHomePressListener listener;
    private HomeKeyReceiver receiver;
    /**
     * Tracks registration so that repeated register or unregister calls do nothing; unregistering
     * a receiver that isn't registered would throw IllegalArgumentException.
     */
    private boolean registered = false;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        receiver = new HomeKeyReceiver();
        intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**
     * The listener is read on each broadcast, so it can be set or replaced before or after
     * register; while it is null, broadcasts are only logged.
     */
    public void setListener(OnHomePressListener listener) {
        this.listener = listener;
    }

    public void register() {
        if (receiver != null && !registered) {
            registered = true;
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public void unregister() {
        if (receiver != null && registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }

    //回调接口
    public interface OnHomePressListener {
        void onHomePressed();

        void onRecentAppsPressed();
    }

    class HomeKeyReceiver extends BroadcastReceiver {
        final String EXTRA_REASON_KEY = "reason";
        final String RECENT_APPS_REASON = "recentapps";
        final String HOME_KEY_REASON = "homekey";
        final String LOCK_REASON = "lock";
        final String ASSIST_REASON = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                final String reason = intent.getStringExtra(EXTRA_REASON_KEY);
                // Broadcasts without a reason are ignored, and reasons other than "homekey" and
                // "recentapps" trigger no callback.
                if (reason != null) {
                    Logger.logInfo(LOG_TAG, "action:" + action + ",reason:" + reason);
                    if (listener != null) {
                        if (reason.equals(HOME_KEY_REASON)) {
                            listener.onHomePressed();
                        } else if (reason.equals(RECENT_APPS_REASON)) {
                            listener.onRecentAppsPressed();
                        } else if (reason.equals(LOCK_REASON)) {

                        } else if (reason.equals(ASSIST_REASON)) {
                        }
                    }
                }
            }
        }
    }
}
