package com.melleno.android.bean;

import java.util.List;

/**
 * One news entry; read, hasVideo, collected and pinned start false until set.
 */
public class NewsItem {

    public String title;
    public String summary;
    public String content;
    public String source;
    public String author;
    public String publishTime;

    public String tag;
    public int viewCount;
    public int likeCount;
    public int commentCount;
    public NewsTag primaryTag;
    public NewsTag secondaryTag;
    public String coverUrl;
    public String detailUrl;
    public boolean top;
    public boolean read = false;
    public boolean hasVideo = false;
    public boolean collected = false;
    public boolean pinned = false;
    public List<ImageItem> media;

    /**
     * 附件列表
     */
    public List<Attachment> attachments;

    public com.melleno.android.news.fragment.model.NewsCategory category;
}
