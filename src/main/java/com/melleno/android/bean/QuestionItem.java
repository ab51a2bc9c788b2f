/*
 * Maps a question JSON object onto QuestionItem, turning its update time into a relative string.
 * fromJson parses a whole response string and maps its "data" object, without reading base fields.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import com.melleno.android.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionItem extends JsonParseable<QuestionItem> {
    /**
     * parseFromObject never sets this field.
     */
    public String time;



    public String id;

    public String title;

    public String content;

    public int status;

    /**用作和用户匹配*/
    public String accountId;

    public String groupId;

    public String updateAt;

    @Override
    public QuestionItem parse(JSONObject root, QuestionItem defaultVal) {
        return parseFromObject(root,defaultVal);
    }

    public static QuestionItem parseFromObject(JSONObject jObj,QuestionItem defaultVal){
        if(jObj==null){
            // A null object returns defaultVal unchanged, which may be null.
            return defaultVal;
        }
        QuestionItem result = defaultVal!=null?defaultVal:new QuestionItem();
        result.id = jObj.optString("id");
        result.accountId = jObj.optString("accountId");
        result.title = jObj.optString("title");
        result.content = jObj.optString("content");
        result.groupId = jObj.optString("groupId");
        result.status = jObj.optInt("status");
        result.updateAt = jObj.optString("updateAt");
        // When "updateAt" is missing or empty, "createAt" is used instead, and the chosen value is
        // then formatted.
        if(TextUtils.isEmpty(result.updateAt)){
            result.updateAt = jObj.optString("createAt");
        }
        if(!TextUtils.isEmpty(result.updateAt)){
            result.updateAt = TimeUtils.formatTimeAgo(result.updateAt);
        }
        return result;
    }

    /**
     * 返回一个单独的问题对象
     */
    public static QuestionItem fromJson(String jsonStr){
        if(TextUtils.isEmpty(jsonStr)){
            return null;
        }
        // result stays null unless a "data" object exists, so both malformed JSON and a missing
        // "data" give null.
        QuestionItem result = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if(jsonObj!=null){
                JSONObject dataObj = jsonObj.optJSONObject("data");
                if(dataObj!=null){
                    result = parseFromObject(dataObj,new QuestionItem());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
