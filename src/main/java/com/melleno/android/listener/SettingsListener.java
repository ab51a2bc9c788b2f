package com.melleno.android.listener;

/**
 * Changes of a question shown in its detail header.
 */
public interface SettingsListener {

    void onUserIdsChanged(String otherUserId, String authorId);

    void onContentLongClick(String copyText);

    void onRewardClick(String commentId, String accountId, boolean incognito);

    void onReplyCountChanged(int count);

    void onCollectedChanged(boolean collected);

    /**
     * progressDone carries the new answered state.
     */
    void onAnsweredChanged(boolean progressDone);
}
