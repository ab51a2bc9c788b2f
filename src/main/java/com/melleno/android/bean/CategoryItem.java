/*
 * Maps a category JSON object onto CategoryItem and turns its creation time into a relative string
 * with TimeUtils.formatTimeAgo. parse delegates to parseFromObject. fromJsonArray parses each
 * array element into a fresh item.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import com.melleno.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryItem extends JsonParseable<CategoryItem>{

    public String id;

    public String name;

    public int status;

    /**排序位置*/
    public Integer sort;


    public String createTime;

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    @Override
    public CategoryItem parse(JSONObject jObj, CategoryItem defaultVal) {
        return parseFromObject(jObj,defaultVal);
    }

    /**
     * 从Json对象生成CategoryItem对象
     * @param jObj Json对象
     * @return 结果对象
     */
    public static CategoryItem parseFromObject(JSONObject jObj,CategoryItem defaultVal){
        // A null object gives null even when defaultVal is supplied, unlike BannerItem, which
        // returns defaultVal.
        if(jObj==null){
            return null;
        }
        CategoryItem result = defaultVal!=null?defaultVal:new CategoryItem();
        result.id = jObj.optString("id");
        result.name = jObj.optString("name");
        result.status = jObj.optInt("status");
        // optInt returns 0 for a missing key, so sort is never null after parsing even though it
        // is an Integer.
        result.sort = jObj.optInt("sort");
        result.createTime = jObj.optString("createAt");
        // An empty "createAt" stays empty; only non-empty strings go through the formatter.
        if(!TextUtils.isEmpty(result.createTime)){
            result.createTime = TimeUtils.formatTimeAgo(result.createTime);
        }
        return result;
    }

    /**
     * 将多个CategoryItem对象认为是一个列表
     * @param jArr 输入的Json数组
     * @return 结果列表
     */
    public static List<CategoryItem> fromJsonArray(JSONArray jArr){
        // A null or empty array yields null; non-object elements are skipped.
        int len = jArr==null?0:jArr.length();
        List<CategoryItem> result = null;
        if(len>0){
            result = new ArrayList<CategoryItem>();
            CategoryItem item = null;
            JSONObject objItem = null;
            for(int i=0;i<len;i++){
                objItem = jArr.optJSONObject(i);
                item = parseFromObject(objItem,null);
                if(item!=null){
                    result.add(item);
                }
            }
        }
        return result;
    }
}
