/*
 * Builds a comment from one JSON object. It resolves the author and receiver, an optional attached
 * extra, optional media and reply text, then copies the parsed values into a second set of field
 * names. fromJson works in one pass. Nested objects go through ResponseParser, and the isReply
 * flag taken from the receiver decides how displayContent is built. The closing block mirrors
 * earlier fields, so its assignments must stay after the values they copy. accountId is used only
 * to mark the author or receiver as the current user.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Comment {
    public String id;
    public UserInfo user;
    public String hospital;
    public boolean hasOrigin;
    public String originContent;
    public String originId;
    public boolean hasAttach;
    public Attachment attach;
    public boolean hasImage;
    public List<ImageItem> images;
    public boolean accepted;
    public boolean rewarded;
    public int commentCount;
    public String commentCountText;
    public String praiseCountText;
    public boolean praised;
    public String targetId;
    public String replyCommentId;
    public String rawText;

    public int floor;
    public UserInfo author;
    public String commentId;
    public String answerId;
    public String content;
    public String displayContent;
    public String replyText;
    public String replyContent;
    public String parentId;
    public String parentContent;
    public int parentFloor;
    public int progressRate;
    public boolean progressDone;
    public List<ImageItem> mediaList;
    public NewsItem answerInfo;
    public String createdTime;
    public int praiseCount;
    public int rewardCount;
    public String rewardText;
    public String praiseText;
    public int replyCount;
    public boolean hasPraised;
    public String questionId;
    public Attachment extraInfo;
    public boolean hasExtra = false;
    public boolean hasMedia = false;
    public UserInfo receiver;
    public boolean isReply = false;
    public boolean hasReward;

    /**
     * Returns null for a null object and otherwise always a new Comment. A null or empty accountId
     * leaves every isSelf flag false.
     */
    public static Comment fromJson(JSONObject jsonObject, final String accountId) {
        if (jsonObject == null) {
            return null;
        }
        Comment comment = new Comment();
        comment.commentId = jsonObject.optString("id");
        comment.content = jsonObject.optString("content");
        comment.createdTime = jsonObject.optString("createAt");
        // Only a non-empty createAt goes through formatTimeAgo; a missing key leaves the empty
        // string that optString returns.
        if (!TextUtils.isEmpty(comment.createdTime)) {
            comment.createdTime = TimeUtils.formatTimeAgo(comment.createdTime);
        }
        comment.questionId = jsonObject.optString("interlocutionId");
        // extra
        JSONObject extraObj = jsonObject.optJSONObject("extra");
        if (extraObj != null) {
            comment.extraInfo = ResponseParser.parseExtra(extraObj);
        }
        // hasExtra needs both a parsed extra and a non-empty id. When it is set, the extra's id,
        // url and title are copied into a NewsItem kept as answerInfo.
        if (comment.extraInfo == null || TextUtils.isEmpty(comment.extraInfo.id)) {
            comment.hasExtra = false;
        } else {
            comment.hasExtra = true;
            Attachment extra = comment.extraInfo;
            NewsItem newsItem = new NewsItem();
            newsItem.id = extra.id;
            newsItem.url = extra.url;
            newsItem.title = extra.title;
            comment.answerInfo = newsItem;
        }
        // medias
        JSONObject mediaObj = jsonObject.optJSONObject("media");
        if (mediaObj != null) {
            ImageItem imageItem = ResponseParser.parseMedia(mediaObj);
            // Media counts only if parseMedia yields an item with an image URL or a video URL,
            // giving a one-element list; otherwise mediaList stays null and hasMedia false.
            if (imageItem != null && (!TextUtils.isEmpty(imageItem.imageUrl) || !TextUtils.isEmpty(imageItem.videoUrl))) {
                comment.hasMedia = true;
                List<ImageItem> list = new ArrayList<ImageItem>();
                list.add(imageItem);
                comment.mediaList = list;
            }
        }
        // author
        JSONObject authorObj = jsonObject.optJSONObject("author");
        if (authorObj != null) {
            comment.author = ResponseParser.parseAuthor(authorObj);
            // The current user is matched by accountId equality with accountId on the left, so a
            // null author accountId simply fails the match.
            if (comment.author != null && !TextUtils.isEmpty(accountId) && accountId.equals(comment.author.accountId)) {
                comment.author.isSelf = true;
            }
        }

        JSONObject receiverObj = jsonObject.optJSONObject("receiver");
        if (receiverObj != null) {
            comment.receiver = ResponseParser.parseAuthor(receiverObj);
            // A receiver with a non-empty accountId is what marks the comment as a reply, whether
            // or not a parentComment object is present.
            if (comment.receiver != null && !TextUtils.isEmpty(comment.receiver.accountId)) {
                comment.isReply = true;
            }
            if (comment.receiver != null && !TextUtils.isEmpty(accountId) && accountId.equals(comment.receiver.accountId)) {
                comment.receiver.isSelf = true;
            }
        }
        // Without a parentComment object, parentFloor stays 0 and parentContent stays null.
        JSONObject parentObj = jsonObject.optJSONObject("parentComment");
        if (parentObj != null) {
            comment.parentFloor = parentObj.optInt("floor");
            comment.parentContent = parentObj.optString("content");
        }

        // receiver is non-null whenever isReply is true, so its nickname is read directly.
        // Example: parent floor 3, nickname Ann, content hi gives the fixed prefix,
        // formatFloor(3), @Ann, a full-width colon, then hi.
        if (comment.isReply) {
            comment.displayContent = "回复" + TextFormatUtil.formatFloor(comment.parentFloor) + "@" + comment.receiver.nickname + "：" + comment.content;
            comment.replyContent = comment.receiver.nickname + "：" + comment.parentContent;
        } else {
            // Non-reply comments display their raw content and leave replyContent null.
            comment.displayContent = comment.content;
        }

        comment.floor = jsonObject.optInt("floor");
        comment.answerId = jsonObject.optString("answerId");
        comment.parentId = jsonObject.optString("parentId");
        comment.progressRate = jsonObject.optInt("progressRate");
        // progressDone is true only for progressRate 2 (STATE_RESOLVED). Each count below is
        // paired with its formatCount text.
        comment.progressDone = InterlocutionDetail.isProgressDone(comment.progressRate);
        comment.rewardCount = jsonObject.optInt("rewardCount");
        comment.rewardText = TextFormatUtil.formatCount(comment.rewardCount);
        comment.praiseCount = jsonObject.optInt("praisesCount");
        comment.praiseText = TextFormatUtil.formatCount(comment.praiseCount);
        comment.replyCount = jsonObject.optInt("replyCount");
        comment.replyText = TextFormatUtil.formatCount(comment.replyCount);
        comment.hasPraised = jsonObject.optBoolean("hasPraise");
        comment.hasReward = jsonObject.optBoolean("hasReward");

        // The list rows read the same values under these names.
        comment.id = comment.commentId;
        // user and hospital follow author; hospital is null when there is no author.
        comment.user = comment.author;
        comment.hospital = comment.author == null ? null : comment.author.hospital;
        // hasOrigin, originContent and originId carry the reply state, so originContent is null
        // for non-replies.
        comment.hasOrigin = comment.isReply;
        comment.originContent = comment.replyContent;
        comment.originId = comment.parentId;
        comment.replyCommentId = comment.parentId;
        comment.targetId = comment.answerId;
        comment.hasAttach = comment.hasExtra;
        comment.attach = comment.extraInfo;
        comment.hasImage = comment.hasMedia;
        comment.images = comment.mediaList;
        comment.accepted = comment.progressDone;
        comment.rewarded = comment.hasReward;
        comment.praised = comment.hasPraised;
        comment.praiseCountText = comment.praiseText;
        comment.commentCount = comment.replyCount;
        comment.commentCountText = comment.replyText;
        comment.rawText = comment.content;
        return comment;
    }

}
