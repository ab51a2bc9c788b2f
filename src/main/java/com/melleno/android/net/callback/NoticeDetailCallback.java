package com.melleno.android.net.callback;

/**
 * QuestionDetailCallback under the name that its callers use.
 */
public abstract class NoticeDetailCallback extends QuestionDetailCallback {
}
