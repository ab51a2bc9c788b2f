/*
 * Checks LocalBroadcastHelper's register, send and unregister: only an action the filter names
 * reaches the receiver, and nothing reaches it after unregistering. A send with a null context
 * must not throw.
 */
package com.melleno.android.data;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalBroadcastHelperTest {

    @Test
    public void broadcastReachesRegisteredReceiverUntilUnregistered() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction());
            }
        };
        LocalBroadcastHelper.registerReceiver(context, receiver, new IntentFilter("login.success"));
        LocalBroadcastHelper.sendBroadcast(context, new Intent("login.success"));
        // The filter doesn't name this action, so the count stays at one.
        LocalBroadcastHelper.sendBroadcast(context, new Intent("other"));
        // The count is read only after idling the main looper, which runs any delivery posted
        // there.
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());

        LocalBroadcastHelper.unregisterReceiver(context, receiver);
        LocalBroadcastHelper.sendBroadcast(context, new Intent("login.success"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
        // a torn-down screen (null context) is ignored
        LocalBroadcastHelper.sendBroadcast(null, new Intent("login.success"));
    }
}
