package com.melleno.android.net.callback;

/**
 * PayOrderCallback under the name that its callers use.
 */
public abstract class KConfigParseCallback<T> extends PayOrderCallback<T> {
}
