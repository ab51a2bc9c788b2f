/*
 * List response of comments that also carries a comment list and one single comment.
 */
package com.melleno.android.bean;

import java.util.List;

public class CommentList extends ListResponse<Comment> {
    public List<Comment> comments;
    public Comment comment;
}
