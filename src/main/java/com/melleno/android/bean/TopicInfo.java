package com.melleno.android.bean;

/**
 * A topic in the search-all results.
 */
public class TopicInfo {
    public String topicId;
    public String content;
    public String time;
    public UserInfo2 user;
}
