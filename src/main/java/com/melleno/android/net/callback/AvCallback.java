package com.melleno.android.net.callback;

/**
 * FeedbackListCallback under the name that its callers use.
 */
public abstract class AvCallback extends FeedbackListCallback {
}
