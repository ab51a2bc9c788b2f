package com.melleno.android.net.callback;

/**
 * CheckResultCallback under the name that its callers use.
 */
public abstract class BvParseCallback<T> extends CheckResultCallback<T> {
}
