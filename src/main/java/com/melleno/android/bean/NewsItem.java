package com.melleno.android.bean;

import java.util.List;

/**
 * A comment as the comment lists show it (its user, floor, images, attachment and quoted origin),
 * with the fields of the entry it belongs to; read, hasVideo, collected and pinned start false
 * until set.
 */
public class NewsItem {
    public String id;
    public String url;
    public String commentId;
    public String targetId;
    public String parentCommentId;
    public boolean isSubComment;
    public boolean isReply;
    public UserInfo user;
    public UserInfo userInfo;
    public String hospital;
    public int floor;
    public String rawContent;
    public String voiceUrl;
    public boolean isLiked;
    public boolean hasOrigin;
    public String originId;
    public String originContent;
    public boolean hasAttach;
    public Attachment attach;
    public boolean hasImage;
    public List<ImageItem> images;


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
    public TagItem primaryTag;
    public TagItem secondaryTag;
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

    public CategoryItem category;
}
