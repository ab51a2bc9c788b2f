package com.melleno.android.net.callback;

/**
 * NewsPageCallback under the name that its callers use.
 */
public abstract class OCallback2<T> extends NewsPageCallback<T> {
}
