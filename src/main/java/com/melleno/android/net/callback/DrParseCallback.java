package com.melleno.android.net.callback;

/**
 * CommentListCallback under the name that its callers use.
 */
public abstract class DrParseCallback<T> extends CommentListCallback<T> {
}
