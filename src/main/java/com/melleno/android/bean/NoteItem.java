/*
 * Maps a note JSON object onto NoteItem and derives display strings. The relative creation time
 * comes from TimeUtils. The reward and reply-count texts come from TextFormatUtil. The author tag
 * is built from the nickname of the author parsed by ResponseParser.parseAuthor. parse forwards to
 * parseFromObject.
 */
package com.melleno.android.bean;

import android.text.SpannableString;
import android.text.TextUtils;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteItem extends JsonParseable<NoteItem>{

    public String id;

    public String checksum;

    public String title;

    public String content;

    /**匿名发布*/
    public boolean incognito;

    /**创建的时间，格式化后的时间字符串*/
    public String createTime;

    /**作者信息*/
    public UserInfo author;

    /**回复评论的数目*/
    public int replyCount;

    /**悬赏积分*/
    public int reward;

    /**
     * 标识的悬赏金额的文本
     */
    public String  rewardText;

    public String replyContent;

    /**
     * 标识用户
     */
    public String authorTag;

    /**
     * 带样式的标题
     */
    public SpannableString styledTitle;

    /**回复评论的数目*/
    public String replyCountText;


    @Override
    public NoteItem parse(JSONObject root, NoteItem defaultVal) {
        return parseFromObject(root,defaultVal);
    }

    public static NoteItem parseFromObject(JSONObject jObj, NoteItem defaultVal) {
        // A null object returns null even when defaultVal is supplied.
        if (jObj == null) {
            return null;
        }
        // A supplied defaultVal is overwritten in place and returned.
        NoteItem note = defaultVal!=null?defaultVal:new NoteItem();
        JSONArray replies = jObj.optJSONArray("replyContents");
        int len = replies==null?0:replies.length();
        // Only the first entry of "replyContents" is used; with no replies, replyContent keeps its
        // previous value, which is null for a fresh item.
        if(len>0){
            JSONObject replyObj = replies.optJSONObject(0);
            if(replyObj!=null){
                note.replyContent = replyObj.optString("content");
            }
        }

        note.id = jObj.optString("id");
        note.title = jObj.optString("title");

        note.content = jObj.optString("content");
        note.checksum = jObj.optString("checksum");
        note.createTime = jObj.optString("createAt");
        // An empty "createAt" stays empty and is not formatted.
        if(!TextUtils.isEmpty(note.createTime)){
            note.createTime = TimeUtils.formatTimeAgo(note.createTime);
        }

        note.incognito = jObj.optBoolean("incognitoPub");
        note.reward = jObj.optInt("reward");
        // A reward of 0 or less gives an empty rewardText; a reward of 5 goes through
        // formatPoints.
        if(note.reward>0){
            note.rewardText = TextFormatUtil.formatPoints(note.reward);
        }else{
            note.rewardText = "";
        }
        note.replyCount = jObj.optInt("replyCount");
        // The count text is produced even for 0 replies, unlike the reward text.
        note.replyCountText = TextFormatUtil.formatAnswerCount(note.replyCount);

        note.author = ResponseParser.parseAuthor(jObj.optJSONObject("author"));
        if(note.author!=null){
            note.authorTag = TextFormatUtil.formatQuestionLabel(note.author.nickname);
        }
        else{
            // Without an author the tag is set to an empty string rather than left null.
            note.authorTag = "";
        }
        return note;
    }


}
