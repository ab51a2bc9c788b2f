/*
 * Content response holding a list of replies, one per entry.
 */
package com.melleno.android.bean;

import java.util.List;

public class ReplyListResponse extends ContentBean {
    public List<Reply> replies;
}
