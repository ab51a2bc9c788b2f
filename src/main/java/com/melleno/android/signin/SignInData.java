/*
 * Turns the sign-in page response string into one object. Base response fields are filled through
 * ResponseParser; then the data object supplies the account summary, the signed-in date strings,
 * the task list and a detail text joined by newlines. Parts missing from the data object stay
 * null. If the string is not valid JSON, the exception is printed and the object comes back
 * without any of these fields set.
 */
package com.melleno.android.signin;

import android.text.TextUtils;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInData extends BaseResponse {
    public AccountIntegral account;
    public List<String> signInDates;
    public List<IntegralTask> tasks;
    public String signInDetail;

    public static SignInData parse(String data) {
        // A null or empty string gives null, whereas invalid JSON still gives an object.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        SignInData signInData = new SignInData();
        try {
            JSONObject json = new JSONObject(data);
            if (json != null) {
                //先解析基础属性
                signInData = ResponseParser.parseBaseResponse(json, signInData);

                //真实数据
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson != null) {
                    //解析签到总体数据
                    signInData.account = AccountIntegral.parse(dataJson.optJSONObject("accountIntegral"));

                    //解析签到列表
                    JSONArray signInDateList = dataJson.optJSONArray("signInList");
                    int signInSize = signInDateList != null ? signInDateList.length() : 0;
                    // signInDates stays null, not an empty list, when the array is missing or
                    // empty. Entries that are not objects, or that have no date, are skipped.
                    if (signInSize > 0) {
                        List<String> signInArray = new ArrayList<>();
                        for (int i = 0; i < signInSize; i++) {
                            JSONObject singleDate = signInDateList.optJSONObject(i);
                            String date = singleDate != null ? singleDate.optString("date") : null;
                            if (!TextUtils.isEmpty(date)) {
                                signInArray.add(date);
                            }
                        }
                        signInData.signInDates = signInArray;
                    }
                    //积分任务列表
                    signInData.tasks = IntegralTask.parseList(dataJson.optJSONObject("integraTaskProgress"));
                    //签到详情
                    JSONArray detailArray = dataJson.optJSONArray("signInDetail");
                    int detailSize = detailArray !=null ? detailArray.length() : 0;
                    if(detailSize >0 ){
                        StringBuilder detailBuilder = new StringBuilder();
                        for(int i=0;i<detailSize;i++){
                            String detailStr = detailArray.optString(i);
                            // Empty entries are skipped, and each kept line ends with a newline;
                            // if every entry is empty, signInDetail becomes an empty string
                            // instead of null.
                            if(!TextUtils.isEmpty(detailStr)){
                                detailBuilder.append(detailStr).append("\n");
                            }
                        }
                        signInData.signInDetail = detailBuilder.toString();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return signInData;
    }


}
