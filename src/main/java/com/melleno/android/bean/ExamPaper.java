/*
 * Plain holder for an exam paper: identity, titles, cover image, summary, date, owning user and a
 * list of image entries.
 */
package com.melleno.android.bean;

import java.util.List;

public class ExamPaper {
    public String id;

    /**
     * 考卷的名称
     */
    public String title;

    /**
     * 考卷的描述名称
     */
    public String subtitle;

    public String coverUrl;

    public String summary;

    public String date;
    /**所有者*/
    public UserInfo owner;

    /**示例条目*/
    public List<ImageItem> entries;
}
