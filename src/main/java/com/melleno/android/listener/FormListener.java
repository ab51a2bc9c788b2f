package com.melleno.android.listener;

import com.melleno.android.bean.UserInfo;

/**
 * Actions on a question's reply row: open, long press, comments, reward and praise.
 */
public interface FormListener {

    /**
     * All five are abstract, so every implementer writes each reply action.
     */
    void onFormSubmitted(String type, String id, String content, UserInfo userInfo, UserInfo target);

    void onFormChanged(int index, int state, String id, String text);

    void onFormText(String commentText);

    void onFormPair(String key, String value);

    void onFormFlag(String targetId, boolean like);
}
