/*
 * Paged list of CommentItem entries with page, page size, total, next-page URL, a position and
 * unread ids.
 */
package com.melleno.android.bean;

import java.util.List;

public class ExamQuestionListResponse extends ContentBean {
    public List<CommentItem> items;
    public int position;
    public String unreadIds;


    /**分页相关*/
    public int page,pageSize,total;

    /**下一页的链接地址*/
    public String nextUrl;

    /**查到的题目列表*/
    public List<CommentItem> questions;
}
