package com.melleno.android.net.callback;

/**
 * TopicFeedCallback under the name that its callers use.
 */
public abstract class NoteListResponseCallback extends TopicFeedCallback {
}
