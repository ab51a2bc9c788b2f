/*
 * Parses the JSON body of a single interlocution response into this bean and defines the status
 * values that decide whether progress is done. parse first fills the shared response fields and
 * then reads data.interlocution. When a level is missing it returns the partly filled object
 * rather than null. isProgressDone is also called by AnswerSummary and Comment, so changing
 * STATE_RESOLVED changes their flags too.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.utils.TimeUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InterlocutionDetail extends BaseResponse {
    /**
     * Only STATE_RESOLVED makes isProgressDone true; STATE_ONGOING is not consulted in this code.
     */
    public static final int STATE_ONGOING = 1;
    public static final int STATE_RESOLVED = 2;

    public String interlocutionId;
    public String title;
    public String content;
    public String createdTime;
    public int rewardCount;
    public int mediaCount;
    public int replyCount;
    public int reward;
    public boolean hasFavorite;
    public boolean isProgressDone;

    public int progressRate;
    public UserInfo author;
    public List<ImageItem> medias;
    public boolean incognito;
    public CategoryItem category;
    public int status;
    public String rawUrl;
    public String checksum;

    public List<UserInfo> rewarders;
    public String accountId;
    public boolean canAppendReward;
    public boolean canDelete;

    /**
     * Returns null only for null or empty text. Invalid JSON is caught and printed, and the bare
     * instance is returned, so callers must check fields and not just null.
     */
    public static InterlocutionDetail parse(String responseText) {
        if (TextUtils.isEmpty(responseText)) {
            return null;
        }
        InterlocutionDetail interlocution = new InterlocutionDetail();
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            if (jsonObject == null) {
                return interlocution;
            }
            // The return value of parseBaseResponse becomes the result and replaces the fresh
            // instance.
            interlocution = ResponseParser.parseBaseResponse(jsonObject, interlocution);

            JSONObject mainObject = jsonObject.optJSONObject("data");
            if (mainObject == null) {
                return interlocution;
            }
            JSONObject interlocutionObj = mainObject.optJSONObject("interlocution");
            if (interlocutionObj == null) {
                return interlocution;
            }

            interlocution.interlocutionId = interlocutionObj.optString("id");

            // The category is parsed with no existing instance passed in to fill.
            interlocution.category = CategoryItem.parseFromObject(interlocutionObj.optJSONObject("category"), null);
            interlocution.title = interlocutionObj.optString("title");
            interlocution.content = interlocutionObj.optString("content");
            interlocution.createdTime = interlocutionObj.optString("createAt");
            // Only a non-empty createAt is reformatted as relative time.
            if (!TextUtils.isEmpty(interlocution.createdTime)) {
                interlocution.createdTime = TimeUtils.formatTimeAgo(interlocution.createdTime);
            }
            interlocution.author = ResponseParser.parseAuthor(interlocutionObj.optJSONObject("author"));
            interlocution.incognito = interlocutionObj.optBoolean("incognitoPub");
            interlocution.accountId = interlocutionObj.optString("accountId");
            interlocution.medias = ResponseParser.parseMediaList(interlocutionObj.optJSONArray("medias"));
            // mediaCount is derived from the parsed list by ResponseParser.mediaType, so it must
            // come after medias is assigned.
            interlocution.mediaCount = ResponseParser.mediaType(interlocution.medias);
            interlocution.rawUrl = interlocutionObj.optString("rawUrl");
            interlocution.checksum = interlocutionObj.optString("checksum");
            interlocution.reward = interlocutionObj.optInt("reward");
            interlocution.rewardCount = interlocutionObj.optInt("rewardCount");
            interlocution.replyCount = interlocutionObj.optInt("replyCount");
            interlocution.progressRate = interlocutionObj.optInt("progressRate");
            // Example: progressRate 2 gives true, while 1 or 0 gives false; status is read
            // separately and plays no part in this flag.
            interlocution.isProgressDone = isProgressDone(interlocution.progressRate);
            interlocution.status = interlocutionObj.optInt("status");
            interlocution.rewarders = ResponseParser.parseUserArray(interlocutionObj.optJSONArray("rewarders"));
            interlocution.hasFavorite = interlocutionObj.optBoolean("hasFavorite");
            interlocution.canDelete = interlocutionObj.optBoolean("canDel");
            interlocution.canAppendReward = interlocutionObj.optBoolean("canAppendReward");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return interlocution;
    }

    /**
     * Compares the argument with STATE_RESOLVED; every caller in these files passes a progressRate
     * value.
     */
    public static boolean isProgressDone(int status) {
        return status == STATE_RESOLVED;
    }

}
