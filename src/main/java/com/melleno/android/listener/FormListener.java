package com.melleno.android.listener;

import com.melleno.android.bean.UserInfo;

/**
 * Actions on a question's reply row: open, long press, comments, reward and praise.
 */
public interface FormListener {

    /**
     * Passes the reviewer and the target user, along with the target's comment and parent ids.
     */
    void onRowClick(String targetId, String targetCommentId, String targetParentId,
            UserInfo reviewer, UserInfo target);

    void onRowLongClick(int ownerType, int contentType, String commentId, String content);

    void onCommentsClick(String commentId);

    void onRewardAreaClick(String commentId, String userId);

    void onPraise(String commentId, boolean praised);
}
