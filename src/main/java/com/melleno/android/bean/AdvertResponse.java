/*
 * Builds advert objects from JSON. fromJson parses a whole response string, with base fields and a
 * "data" object. fromJsonObject maps one advert object without base fields, and fromJsonArray
 * collects its results for each element of an array. All three read "isAd", "checkLogin" and
 * "medias", the last through ResponseParser.parseMedia.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import com.melleno.android.account.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底层API返回的广告信息
 */
public class AdvertResponse extends BaseResponse {

	/***此对象是否为广告*/
	public boolean advert;

	/**是否需要登录*/
    public boolean checkLogin;

	/** 广告的图像信息 */
	public ImageItem medias;

    /**
     * 获取单个对象
     */
    public static AdvertResponse fromJson(String jsonStr){
        // Null or empty input returns null.
        if(TextUtils.isEmpty(jsonStr)){
            return null;
        }
        AdvertResponse rsp = new AdvertResponse();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if(jsonObj!=null){
                rsp = ResponseParser.parseBase(jsonObj,rsp);
                JSONObject jdata = jsonObj.optJSONObject("data");
                if(jdata!=null){
                    rsp.advert = jdata.optBoolean("isAd",false);
                    rsp.checkLogin = jdata.optBoolean("checkLogin",false);
                    rsp.medias = ResponseParser.parseMedia(jdata.optJSONObject("medias"));
                    // A media object whose url is empty is dropped, so in this path a non-null
                    // medias always carries a url.
                    if(rsp.medias!=null&&(TextUtils.isEmpty(rsp.medias.url)||TextUtils.isEmpty(rsp.medias.url))){
                        rsp.medias = null;
                    }
                }
            }
        }catch(JSONException e){
            // On malformed JSON the trace is printed and the default-filled response is returned.
            e.printStackTrace();
        }
        return rsp;
    }

	/**
	 * 从JSON对象生成对象
	 * @param jObj 输入的JSON对象
	 * @return 生成的对象
	 */
	public static AdvertResponse fromJsonObject(JSONObject jObj){
        if(jObj==null){
            return null;
        }
		AdvertResponse rsp = new AdvertResponse();
		// Unlike fromJson, this path drops no media and reads no base fields; missing flags
		// default to false.
		rsp.advert = jObj.optBoolean("isAd");
        rsp.checkLogin = jObj.optBoolean("checkLogin");
		rsp.medias = ResponseParser.parseMedia(jObj.optJSONObject("medias"));
		return rsp;
	}

	/**
	 * 从Json数组生成对象列表
	 * @param jArr 输入的Json数组
	 * @return 返回的对象列表
	 */
	public static List<AdvertResponse> fromJsonArray(JSONArray jArr){
		// A null or empty array yields null, not an empty list, so callers must check for null.
		int len = jArr==null?0:jArr.length();
		List<AdvertResponse> result = null;
		if(len>0){
			result = new ArrayList<AdvertResponse>();
			AdvertResponse item = null;
			JSONObject objItem = null;
			for(int i=0;i<len;i++){
				objItem = jArr.optJSONObject(i);
				item = fromJsonObject(objItem);
				// A non-object element makes optJSONObject return null and fromJsonObject return
				// null, so it is skipped. The list can therefore be shorter than the array.
				if(item!=null){
					result.add(item);
				}
			}
		}
		return result;
	}
}
