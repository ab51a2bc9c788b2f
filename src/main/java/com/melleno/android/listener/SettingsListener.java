package com.melleno.android.listener;

/**
 * Changes of a question shown in its detail header.
 */
public interface SettingsListener {

    /**
     * All six are abstract; every implementer writes each change.
     */
    void onSettingPair(String otherUserId, String authorId);

    void onSettingName(String value);

    void onSettingFlag(String commentId, String accountId, boolean answer);

    void onSettingIndex(int index);

    void onSettingEnabled(boolean enabled);

    void onSettingVisible(boolean visible);
}
