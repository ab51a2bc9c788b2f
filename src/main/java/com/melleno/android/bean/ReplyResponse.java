/*
 * Base response carrying a single NoteItem2 as the reply.
 */
package com.melleno.android.bean;

/**
 * 回复的应答
 */
public class ReplyResponse extends BaseResponse {

    public NoteItem2 reply;
}
