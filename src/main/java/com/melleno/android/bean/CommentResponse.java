/*
 * Base response carrying a single NoteItem as the comment.
 */
package com.melleno.android.bean;

/**
 * 评论对象的应答
 */
public class CommentResponse extends BaseResponse{

    public NoteItem comment;
}
