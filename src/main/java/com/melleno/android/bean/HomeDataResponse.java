/*
 * Parses the home screen response string. It fills base fields, then reads four arrays from
 * "data": "adverts" through AdvertResponse.fromJsonArray, "modular" through
 * ResponseParser.parseModularList, and "toutiao" and "featured" through BannerItem.fromJsonArray.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import com.melleno.android.account.ResponseParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页数据请求返回响应对象
 */
public class HomeDataResponse extends BaseResponse {

    /**广告的列表*/
    public List<AdvertResponse> adverts;

    /**模块的列表*/
    public List<ModuleItem> modules;

    /**头条列表*/
    public List<BannerItem> toutiaoList;

    /**推荐列表*/
    public List<BannerItem> featuredList;


    /**
     * 从结果字符串生成首页数据对象
     * @param jsonStr 输入的JSON字符串
     * @return 生成对象
     */
    public static HomeDataResponse fromJson(String jsonStr){
        // Null or empty input returns null.
        if(TextUtils.isEmpty(jsonStr)){
            return null;
        }
        HomeDataResponse result = new HomeDataResponse();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if(jsonObj!=null){
                result = ResponseParser.parseBase(jsonObj,result);
                JSONObject jdata = jsonObj.optJSONObject("data");
                if(jdata!=null){
                    // With these helpers a missing or empty array leaves its list null, so each
                    // list needs a null check.
                    result.adverts = AdvertResponse.fromJsonArray(jdata.optJSONArray("adverts"));
                    result.modules = ResponseParser.parseModularList(jdata.optJSONArray("modular"));
                    result.toutiaoList = BannerItem.fromJsonArray(jdata.optJSONArray("toutiao"));
                    result.featuredList = BannerItem.fromJsonArray(jdata.optJSONArray("featured"));
                }
            }
        }catch (JSONException e){
            // Malformed JSON is printed and the default-filled result is returned.
            e.printStackTrace();
        }

        return result;
    }
}
