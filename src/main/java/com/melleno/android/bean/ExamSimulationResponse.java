/*
 * Parses an exam simulation response string. Base fields come from ResponseParser.parseBase. The
 * "examsimulation" object under "data" goes through ResponseParser.parseExamPaper, and its groupId
 * is read from the same object. "groupUser" is mapped through parseScheduleGroupMember.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import com.melleno.android.account.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamSimulationResponse extends BaseResponse {

    /**考试模拟*/
    public AnswerBean examSimulation;

    /**当前用户*/
    public GroupUser groupUser;

    /**课程管家ID*/
    public String groupId;

    /**
     * 提供从考试模拟应答生成对象的方法
     * @param input 输入字符串
     * @return 返回生成的对象
     */
    public static ExamSimulationResponse fromJson(String input) {
        // Null or empty input returns null.
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        ExamSimulationResponse result = new ExamSimulationResponse();
        try {
            JSONObject jsonObj = new JSONObject(input);
            if (jsonObj != null) {
                result = ResponseParser.parseBase(jsonObj, result);
                JSONObject jdata = jsonObj.optJSONObject("data");
                if(jdata!=null){
                    JSONObject jexam = jdata.optJSONObject("examsimulation");
                    if(jexam!=null){
                        result.examSimulation = ResponseParser.parseExamPaper(jexam);
                        // groupId is read from the exam simulation object, not from "data", so it
                        // stays null when that object is missing.
                        result.groupId = jexam.optString("groupId");
                    }
                    // This runs even when "groupUser" is absent, in which case the parser receives
                    // null.
                    result.groupUser = ResponseParser.parseScheduleGroupMember(jdata.optJSONObject("groupUser"));
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the default-filled result is returned, not null.
            e.printStackTrace();
        }
        return result;
    }
}
