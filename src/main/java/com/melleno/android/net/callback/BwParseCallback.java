package com.melleno.android.net.callback;

/**
 * MessageListCallback under the name that its callers use.
 */
public abstract class BwParseCallback<T> extends MessageListCallback<T> {
}
