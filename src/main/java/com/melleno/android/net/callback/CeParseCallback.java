package com.melleno.android.net.callback;

/**
 * ReplyCallback under the name that its callers use.
 */
public abstract class CeParseCallback<T> extends ReplyCallback<T> {
}
