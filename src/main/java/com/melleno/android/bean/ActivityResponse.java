/*
 * Parses an activity response string into an ActivityResponse. It first fills the base fields
 * through ResponseParser.parseBase, then reads the "activity" and "special" objects under "data".
 * A missing section leaves its string fields null, while position keeps DEFAULT_POSITION.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import com.melleno.android.account.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityResponse extends BaseResponse {

	public String activityName;
	/**活动URL*/
	public String activityUrl;

	public String specialUrl;
	
	public String specialName;
	
	public int position;
	
	public static final int DEFAULT_POSITION = 1;
	
	public ActivityResponse(){
		// Setting the default here means a response with no "special" object still reports
		// position 1.
		this.position = DEFAULT_POSITION;
	}
	
	//活动的名称-活动URL
	//专场的名称、URL、位置信息
	public static ActivityResponse fromJson(String input){
		// Null or empty input gives null rather than an empty response.
		if(TextUtils.isEmpty(input)){
			return null;
		}
		ActivityResponse rsp = new ActivityResponse();
		try {
			JSONObject json = new JSONObject(input);
			if(json!=null){
				rsp = ResponseParser.parseBase(json,rsp);
				JSONObject dataObj = json.optJSONObject("data");
				if(dataObj!=null){
					JSONObject activityObj = dataObj.optJSONObject("activity");
					if(activityObj!=null){
						rsp.activityUrl = activityObj.optString("actionUrl");
						rsp.activityName = activityObj.optString("name");
					}
					JSONObject specialObj = dataObj.optJSONObject("special");
					if(specialObj!=null){
						rsp.specialUrl = specialObj.optString("actionUrl");
						rsp.specialName = specialObj.optString("name");
						// optInt falls back to DEFAULT_POSITION when the key is absent or not a
						// number, so {"name":"x"} yields position 1.
						rsp.position = specialObj.optInt("position",DEFAULT_POSITION);
					}
				}
			}
		} catch (JSONException e) {
			// Malformed JSON is only printed; the caller gets the default-filled rsp, not null.
			e.printStackTrace();
		}
		
		return rsp;
	}
	
	

}
