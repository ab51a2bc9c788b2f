package com.melleno.android.net.callback;

/**
 * StrictBookListCallback under the name that its callers use.
 */
public abstract class GFlagCallback<T> extends StrictBookListCallback<T> {
}
