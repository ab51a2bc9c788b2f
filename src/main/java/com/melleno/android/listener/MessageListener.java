package com.melleno.android.listener;

import android.os.Bundle;

/**
 * Actions on a topic row: its author or circle tapped, the topic opened, shared or liked.
 */
public interface MessageListener {

    void onUserClick(String userId);

    void onCircleClick(String circleId, String circleTitle);

    void onOpenTopic(String topicId, String topicName, Bundle extras);

    void onShareClick(String topicId);

    /**
     * liked is the new state, not a request to toggle it.
     */
    void onLikeChanged(String topicId, String name, boolean liked);
}
