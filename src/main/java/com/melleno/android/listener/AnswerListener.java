package com.melleno.android.listener;

import com.melleno.android.bean.UserInfo;

/**
 * Actions on a comment row: like, reply, and the topic or users it names.
 */
public interface AnswerListener {

    void onStart();

    void onLikeClick(String commentId);

    void onCommentLongClick(int ownerType, int contentType, String commentId, String content);

    /**
     * Options and users come as pairs: userA with optionA, userB with optionB.
     */
    void onPairSelected(String optionA, String optionB, UserInfo userA, UserInfo userB);

    void onReplyClick(String targetId, String commentId, UserInfo replier, String replyUserName);
}
