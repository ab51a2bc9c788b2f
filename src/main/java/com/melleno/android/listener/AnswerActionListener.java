package com.melleno.android.listener;

import com.melleno.android.bean.MessageItem;

/**
 * Clicks in the schedule header (its notice, delete and exit) and on its module views (top,
 * action, content).
 */
public interface AnswerActionListener {

    /**
     * Only content clicks carry a key and item; top and action clicks give only the type.
     */
    void onModuleContentClick(int moduleType, String moduleKey, MessageItem item);

    void onModuleTopClick(int moduleType);

    void onInfoClick(int infoIndex);

    void onModuleActionClick(int moduleType);

    void onInfoDeleteClick();

    void onExitClick();
}
