package com.melleno.android.listener;

/**
 * Changes of a topic shown in its detail header: comment actions, collect and praise state, comment count and author.
 */
public interface CourseActionListener {

    void onItemChanged(int type, int subType, String commentId);

    /**
     * As onItemChanged, with the comment's text as well.
     */
    void onItemDetailChanged(int type, int subType, String commentId, String content);

    void onCollectedChanged(boolean collected);

    void onPraisedChanged(boolean praised);

    void onCommentCountChanged(int count);

    void onAuthorChanged(String userId);
}
