/*
 * Plain data holder for one topic draft. It holds the text, image references, the target group or
 * circle, the linked talk and a link, and has no behavior of its own.
 */
package com.melleno.android.bean;

/**
 * A saved draft of a topic being written.
 */
public class DraftBean {
    public String title;
    public String content;
    public String images;
    public String picPaths;
    public String path;
    public String type;
    public String groupId;
    public String topicId;
    public String topicTitle;
    public String nurseCircleId;
    public String talkId;
    public String talkName;
    public String talkNurseCircleId;
    public String linkUrl;
    public String linkContent;
}
