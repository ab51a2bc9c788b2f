package com.melleno.android.http;

import android.content.Context;

import com.melleno.android.account.RequestParamBuilder;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.bean.SubCategoryList;
import com.melleno.android.data.CacheManager;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;
import java.util.Map;

/**
 * The CacheManager of the screens (BaseNetFragment): sends their requests under their tags and
 * keeps what they cache. Every cache key goes through the same conversion (putCachedValue), so a
 * value saved here is what a request with the same tag and the cache flag reads back.
 */
public class HttpManager extends CacheManager {

    /**
     * Volatile so the unlocked first check never sees an instance that another thread has not
     * finished building.
     */
    private volatile static HttpManager instance;

    public static HttpManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null)
                    instance = new HttpManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Protected; callers take the shared instance from getInstance.
     */
    protected HttpManager(Context context) {
        super(context);
    }

    /**
     * The builder of the request parameters (the common ones with the signed-in token, and each
     * request's own); every name below hands out the same one.
     */
    public RequestParamBuilder getApi() {
        return getParamBuilder();
    }

    public RequestParamBuilder getApiService() {
        return getParamBuilder();
    }

    /**
     * With cache set, only the value cached under requestTag goes to the callback; otherwise the
     * request is sent to paramUrl, tagged with requestTag.
     */
    public void request(int requestType, boolean cache, String paramUrl, String requestTag,
                        Callback callback) {
        // The URL and tag swap places here: request takes the URL first, requestNormal the tag
        // first.
        requestNormal(requestType, cache, requestTag, paramUrl, callback);
    }

    public void request(int requestType, boolean cache, String paramUrl, String requestTag,
                        String paramJson, Callback callback) {
        // Same swap as above, with the JSON body after the URL.
        requestByJson(requestType, cache, requestTag, paramUrl, paramJson, callback);
    }

    public String formatUrl(String url, Map<String, String> params) {
        return buildUrl(url, params);
    }

    public String getCache(String key) {
        return getCachedValue(key);
    }

    public void saveCache(String key, String value) {
        putCachedValue(key, value);
    }

    /**
     * saveCache, putCache, put and writeCache are the same write; getCache reads what any of them
     * stored.
     */
    public void putCache(String key, String value) {
        putCachedValue(key, value);
    }

    public void put(String key, String value) {
        putCachedValue(key, value);
    }

    public void writeCache(String key, String value) {
        putCachedValue(key, value);
    }

    /**
     * The news channels the user keeps; every name below reads or writes the same stored list.
     */
    public SubCategoryList getSubCategories() {
        return loadSubCategoryList();
    }

    public void saveSubCategories(List<CategorySubBean> items) {
        saveSubCategoryList(items);
    }

    public SubCategoryList getMyCategories() {
        return loadSubCategoryList();
    }

    public void saveMyCategories(List<CategorySubBean> items) {
        saveSubCategoryList(items);
    }

    public SubCategoryList getSubscribedCategories() {
        return loadSubCategoryList();
    }

    public void saveSubscribedCategories(List<CategorySubBean> items) {
        saveSubCategoryList(items);
    }

    /**
     * The read articles of a special (by id) and the visited rows of a news channel, each with the
     * time it was opened.
     */
    public Map<String, Long> getReadRecords(String specialId) {
        // Read records and visited rows share getTimeMap's keys, so a special id equal to a
        // channel id reads the same map.
        return getTimeMap(specialId);
    }

    public void saveReadRecords(String specialId, Map<String, Long> records) {
        putTimeMap(specialId, records);
    }

    public Map<String, Long> loadVisitedRows(String cateId) {
        return getTimeMap(cateId);
    }

    public void saveVisitedRows(String cateId, Map<String, Long> rows) {
        putTimeMap(cateId, rows);
    }
}
