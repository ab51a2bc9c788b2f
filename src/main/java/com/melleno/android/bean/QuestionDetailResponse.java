/*
 * Parses a question detail response string. It fills base fields through ResponseParser.parseBase,
 * then maps the "data" object itself through QuestionItem.parseFromObject.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import com.melleno.android.account.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailResponse extends BaseResponse {

    public QuestionItem question;
    /**
     * 根据返回内容生成对应对象
     */
    public static QuestionDetailResponse fromJson(String jsonStr){
        // Null or empty input returns null.
        if(TextUtils.isEmpty(jsonStr)){
            return null;
        }
        QuestionDetailResponse result = new QuestionDetailResponse();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if(jsonObj!=null){
                result = ResponseParser.parseBase(jsonObj,result);
                JSONObject dataObj = jsonObj.optJSONObject("data");
                if(dataObj!=null){
                    // Passing null gives a fresh QuestionItem; a missing "data" leaves question
                    // null.
                    result.question = QuestionItem.parseFromObject(dataObj,null);
                }
            }
        }catch(JSONException e){
            // On malformed JSON the result keeps its defaults and question stays null.
            e.printStackTrace();
        }
        return result;
    }
}
