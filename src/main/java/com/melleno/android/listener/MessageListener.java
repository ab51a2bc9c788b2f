package com.melleno.android.listener;

import android.os.Bundle;

/**
 * Actions on a topic row: open it, open it with a title or options, cancel, like.
 */
public interface MessageListener {

    /**
     * All five are abstract; the position in onMessageCancel arrives as a String, not an int.
     */
    void onMessage(String topicId);

    void onMessageWithTitle(String topicId, String topicName);

    void onMessageWithExtras(String topicId, String topicName, Bundle extras);

    void onMessageCancel(String position);

    void onMessageWithFlag(String topicId, String name, boolean flag);
}
