package com.melleno.android.net.callback;

/**
 * FeedCallback under the name that its callers use.
 */
public abstract class EdCallback extends FeedCallback {
}
