package com.melleno.android.net.callback;

/**
 * CommentCallback under the name that its callers use.
 */
public abstract class QAPublishCallback extends CommentCallback {
}
