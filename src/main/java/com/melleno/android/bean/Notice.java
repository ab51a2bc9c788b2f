/*
 * Parses a notification from JSON into a Notice and derives display fields as it goes. parseNotice
 * fills an existing or new instance and reads a nested join request and comment info. It copies
 * the cover URL into imageUrl, the status into readState and the formatted time into time. Last,
 * it decides valid from the title, content and cover.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import org.json.JSONObject;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.utils.TimeUtils;

public class Notice extends JsonParseable<Notice> {
    public String imageUrl;
    public String time;
    public int readState;
    public CommentItem.ReplyInfo commentInfo;

    public static final int KIND_TWO = 2;
    public static final int KIND_ONE = 1;
    /** 成员申请 */
    public JoinRequest extra;
    public boolean valid;
    public String id;
    public String groupId;
    public String accountId;
    public String categoryId;
    public int type;
    public String coverUrl;
    public String title;
    public String content;
    public String link;
    public String createdAt;
    public int status;

    @Override
    public Notice parse(JSONObject json, Notice notice) {
        return parseNotice(json, notice);
    }

    /**
     * A null object returns the passed notice unchanged, which may itself be null. Otherwise the
     * notice is created if needed, filled and returned.
     */
    public static Notice parseNotice(JSONObject json, Notice notice) {
        if (json == null) {
            return notice;
        }
        if (notice == null) {
            notice = new Notice();
        }
        // JoinRequest.parse returns null for a missing extra object, so extra is cleared on a
        // reused notice.
        notice.extra = JoinRequest.parse(json.optJSONObject("extra"));
        // A comment message carries its comment and the original text under commentInfo.
        JSONObject commentInfo = json.optJSONObject("commentInfo");
        if (commentInfo != null) {
            notice.commentInfo = ResponseParser.fill(commentInfo, new CommentItem.ReplyInfo());
        }
        notice.id = json.optString("id");
        notice.accountId = json.optString("accountId");
        notice.title = json.optString("title");
        notice.content = json.optString("content");
        notice.link = json.optString("link");
        notice.categoryId = json.optString("cateId");
        notice.groupId = json.optString("groupId");
        // The media is read from the medias key. When parseMedia gives null, coverUrl is left as
        // it was, and imageUrl copies that value either way.
        ImageItem media = ResponseParser.parseMedia(json.optJSONObject("medias"));
        if (media != null) {
            notice.coverUrl = media.url;
        }
        notice.imageUrl = notice.coverUrl;
        notice.status = json.optInt("status");
        // the lists show the unread mark from readState: status 1 unread, 2 read
        notice.readState = notice.status;
        notice.type = json.optInt("type");
        notice.createdAt = json.optString("createAt");
        // Only a non-empty timestamp is reformatted, so an absent one stays empty and time copies
        // that.
        if (!TextUtils.isEmpty(notice.createdAt)) {
            notice.createdAt = TimeUtils.formatTimeAgo(notice.createdAt);
        }
        notice.time = notice.createdAt;
        // 有标题且有内容或封面才有效
        if (TextUtils.isEmpty(notice.title)) {
            notice.valid = false;
        } else if (TextUtils.isEmpty(notice.content) && TextUtils.isEmpty(notice.coverUrl)) {
            notice.valid = false;
        } else {
            notice.valid = true;
        }

        return notice;
    }
}
