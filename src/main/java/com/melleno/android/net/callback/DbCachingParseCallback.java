package com.melleno.android.net.callback;

/**
 * GroupIndexCallback under the name that its callers use.
 */
public abstract class DbCachingParseCallback<T> extends GroupIndexCallback<T> {
}
