package com.melleno.android.net.callback;

/**
 * ListContentCallback under the name that its callers use.
 */
public abstract class CachingParseCallback<T> extends ListContentCallback<T> {
}
