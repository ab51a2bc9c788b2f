/*
 * Builds a group join request from JSON for display and derives text from the raw fields as it
 * parses. parse copies the ids, the comment fields and the group name. It uses MessageUtils for
 * the comment category name and ResponseParser for the nested comment details and the applicant.
 * ApplyStatusUtils supplies the styled title, the status text and whether the request can still be
 * acted on.
 */
package com.melleno.android.bean;

import android.text.SpannableString;
import android.text.TextUtils;

import org.json.JSONObject;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.utils.ApplyStatusUtils;
import com.melleno.android.utils.MessageUtils;

/**
 * 成员加入申请
 */
public class JoinRequest {
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    public static final int KIND_FOUR = 4;
    public static final int KIND_FIVE = 5;
    public static final int KIND_SIX = 6;

    public UserInfo user;
    public String topicId;
    public String commentId;
    public int commentType;
    public String remark;
    public String original;
    public String interlocutionId;
    public NewsItem details;
    /** 当前审批id */
    public String applyId;
    public String name;
    public String createAt;
    public String groupId;
    public int status;
    public boolean canOperate;
    public String statusText;
    public String commentTypeName;
    public SpannableString styledTitle;

    /**
     * Returns null for a null object. Otherwise every field read with optString is non-null,
     * because optString falls back to an empty string.
     */
    public static JoinRequest parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JoinRequest request = new JoinRequest();
        request.topicId = json.optString("topicId");
        request.interlocutionId = json.optString("interlocutionId");
        request.commentId = json.optString("commentId");
        request.commentType = json.optInt("commentType");
        // The category name is derived right after commentType is read, so it depends on that
        // value alone.
        request.commentTypeName = MessageUtils.getCategoryName(request.commentType);
        request.original = json.optString("original");
        request.details = ResponseParser.parseComment(json.optJSONObject("details"), null);
        request.applyId = json.optString("applyId");
        request.createAt = json.optString("createAt");
        request.groupId = json.optString("groupId");
        request.name = json.optString("name");
        request.remark = json.optString("remark");
        // The prefix is added only to a non-empty remark, so an absent remark stays empty rather
        // than showing a bare label.
        if (!TextUtils.isEmpty(request.remark)) {
            request.remark = "备注：" + request.remark;
        }
        // The title is a fixed prefix followed by the group name, and highlightName is given both
        // the full title and the name it contains.
        String title = "申请加入小组 " + request.name;
        request.styledTitle = ApplyStatusUtils.highlightName(title, request.name);
        request.user = ResponseParser.parseAuthor(json.optJSONObject("user"));
        request.status = json.optInt("status");
        // statusText and canOperate are both derived from the same status value just read.
        request.statusText = ApplyStatusUtils.getStatusText(request.status);
        request.canOperate = ApplyStatusUtils.isOperable(request.status);
        return request;
    }
}
