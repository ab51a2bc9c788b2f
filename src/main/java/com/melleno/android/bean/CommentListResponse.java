package com.melleno.android.bean;

import java.util.List;

/**
 * Holds a list of Comment2 entries on top of what ContentBean carries.
 */
public class CommentListResponse extends ContentBean {
    public List<Comment2> comments;
}
