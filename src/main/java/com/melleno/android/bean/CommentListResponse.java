/*
 * Content response holding a page of Comment2 items with a page key and a next cursor.
 */
package com.melleno.android.bean;

import java.util.List;

public class CommentListResponse extends ContentBean {
    public String pageKey;
    public String nextCursor;

    public List<Comment2> comments;
}
