package com.melleno.android.net.callback;

/**
 * TopicDetailCallback under the name that its callers use.
 */
public abstract class EeCallback extends TopicDetailCallback {
}
