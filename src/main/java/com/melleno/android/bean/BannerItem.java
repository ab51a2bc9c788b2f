/*
 * Represents one banner entry and maps its JSON fields onto it. parseFromObject fills either a
 * supplied instance or a new one. fromJsonArray applies it to each array element to build a list.
 */
package com.melleno.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表示轮播广告的条目
 */
public class BannerItem extends JsonParseable<BannerItem>{

    public String id;

    public String title;

    /**图片链接地址*/
    public String img;

    /**动作信息*/
    public String action;

    /**请求方式*/
    public int method;

    /**是否校验登录态*/
    public boolean requiresLogin;

    @Override
    public BannerItem parse(JSONObject jObj, BannerItem defaultVal) {
        // This override only forwards to JsonParseable's own parse; it does not go through
        // parseFromObject.
        return super.parse(jObj, defaultVal);
    }

    /**
     * 从JSON对象生成BannerItem对象
     * @param jObj JSON对象
     * @return    返回的对象
     */
    public static BannerItem parseFromObject(JSONObject jObj,BannerItem defaultVal){
        // A null object returns defaultVal unchanged, which may itself be null.
        if(jObj==null){
            return defaultVal;
        }
        // When defaultVal is given it is overwritten in place and returned, so the caller's object
        // changes.
        BannerItem result = defaultVal!=null?defaultVal:new BannerItem();
        result.id = jObj.optString("id");
        result.img = jObj.optString("img");
        result.title = jObj.optString("title");
        result.action = jObj.optString("action");
        result.method = jObj.optInt("method");
        // The login flag comes from the "checkLogin" key and is false when absent.
        result.requiresLogin = jObj.optBoolean("checkLogin",false);
        return result;
    }

    /**
     * 从JSON数组生成BannerItem对象列表
     * @param jArr 输入的JSON数组
     * @return 返回的列表
     */
    public static List<BannerItem> fromJsonArray(JSONArray jArr){
        // A null or empty array gives null rather than an empty list.
        int len = jArr==null?0:jArr.length();
        List<BannerItem> result = null;
        if(len>0){
            result = new ArrayList<BannerItem>();
            BannerItem item = null;
            JSONObject objItem = null;
            for(int i=0;i<len;i++){
                objItem = jArr.optJSONObject(i);
                // Passing null gives each element a fresh instance, and a non-object element
                // returns null and is skipped.
                item = parseFromObject(objItem,null);
                if(item!=null){
                    result.add(item);
                }
            }
        }
        return result;
    }
}
