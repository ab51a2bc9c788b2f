package com.melleno.android.net.callback;

/**
 * NotificationListCallback under the name that its callers use.
 */
public abstract class BzCachingParseCallback extends NotificationListCallback {
}
