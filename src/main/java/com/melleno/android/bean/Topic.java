/*
 * Parses a topic entry from JSON and reformats its creation time for display.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import org.json.JSONObject;

import com.melleno.android.utils.TimeUtils;

public class Topic extends JsonParseable<Topic> {
    public int badgeCount;
    public String rightTip;

    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    public static final int KIND_FOUR = 4;

    public String topicId;
    public String name;
    public int contentType;
    public String content;
    public String icon;
    public String createdAt;
    public int total;

    @Override
    public Topic parse(JSONObject json, Topic topic) {
        return parseTopic(json, topic);
    }

    /**
     * A null object returns the passed topic as is, which may be null. The id key fills topicId
     * and the createAt key fills createdAt.
     */
    public static Topic parseTopic(JSONObject json, Topic topic) {
        if (json == null) {
            return topic;
        }
        if (topic == null) {
            topic = new Topic();
        }
        topic.topicId = json.optString("id");
        topic.name = json.optString("name");
        topic.icon = json.optString("icon");
        topic.content = json.optString("content");
        topic.createdAt = json.optString("createAt");
        // Only a non-empty time goes to formatYearMinute, so a missing createAt stays an empty
        // string.
        if (!TextUtils.isEmpty(topic.createdAt)) {
            topic.createdAt = TimeUtils.formatYearMinute(topic.createdAt);
        }
        topic.contentType = json.optInt("contentType");
        topic.total = json.optInt("total");
        return topic;
    }
}
