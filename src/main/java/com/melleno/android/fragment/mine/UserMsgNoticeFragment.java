/*
 * Reuses the parent list and only returns the notice type codes "1,2".
 */
package com.melleno.android.fragment.mine;

/**
 * 我的消息中的通知页：与评论页相同的列表，列出系统消息和通知
 */
public class UserMsgNoticeFragment extends UserMsgCommentFragment {

    @Override
    protected String getNoticeTypes() {
        return "1,2";
    }
}
