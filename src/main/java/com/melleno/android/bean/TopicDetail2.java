/*
 * Topic detail response with title, author, subtitle, LabelItem sections, a liked flag and a share
 * URL.
 */
package com.melleno.android.bean;

import java.util.List;

/**
 * 专题详情
 */
public class TopicDetail2 extends BaseResponse {

   public String title;

    public String author;

    /**
     * 小标题
     */
    public String subtitle;

    public List<LabelItem> sections;
    public boolean liked;
    public String shareUrl;

}
