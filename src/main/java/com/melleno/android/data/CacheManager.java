/*
 * Wraps a file cache and the app's HTTP helper behind one process-wide instance. Each request
 * method either answers from the cache, handing the stored string to
 * OkHttpManager.doCallByLocalCache, or starts an asynchronous network call. The boolean flags
 * decide which path runs, and whether the cache key first goes through ToastUtils.toUniqueKey.
 * Sub-category lists and per-date time maps are stored and read back under keys built from the
 * application context.
 */
package com.melleno.android.data;

import android.content.Context;
import android.text.TextUtils;

import com.common.util.FileUtils;
import com.common.util.ListUtil;
import com.melleno.android.account.RequestParamBuilder;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.bean.SubCategoryList;
import com.melleno.android.utils.TimeUtils2;
import com.melleno.android.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpManager;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;
import java.util.Map;

public class CacheManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public volatile static CacheManager INSTANCE = null;
    private Context context;
    public FileUtils cache;
    public RequestParamBuilder paramBuilder;

    /**
     * The second null check inside the lock stops two racing threads from both constructing an
     * instance. The application context is stored so the singleton does not keep a caller's
     * Activity alive. The context passed on any later call is ignored.
     */
    public static CacheManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (CacheManager.class) {
                if (INSTANCE == null)
                    INSTANCE = new CacheManager(context.getApplicationContext());

            }
        }
        return INSTANCE;
    }

    protected CacheManager(Context context) {
        this.context = context;
        // Both getters are lazy, so the constructor and every later caller share the same
        // FileUtils and RequestParamBuilder.
        this.cache = getCache();
        this.paramBuilder = getParamBuilder();
    }

    public RequestParamBuilder getParamBuilder() {
        if (this.paramBuilder == null)
            this.paramBuilder = new RequestParamBuilder(this.context);
        return this.paramBuilder;
    }

    public FileUtils getCache() {
        if (this.cache == null)
            this.cache = new FileUtils();
        return this.cache;
    }

    /**
     * Same as requestNormalWithFlag with encodeKey true, so cache reads use the same unique-key
     * mapping as putCachedValue.
     */
    public void requestNormal(int taskType, boolean requestLocalCache,
                              String localCacheKey, String url, Callback callback) {
        requestNormalWithFlag(taskType, requestLocalCache, true, localCacheKey,
                url, callback);
    }

    public void requestByJson(int taskType, boolean requestLocalCache,
                              String localCacheKey, String url, String jsonObjectString,
                              Callback callback) {
        requestByJsonWithFlag(taskType, requestLocalCache, true, localCacheKey,
                url, jsonObjectString, callback);
    }

    /**
     * When requestLocalCache is true no network call is made, even if the cache holds nothing
     * under the key, and the url goes unused.
     */
    public void requestNormalWithFlag(int taskType, boolean requestLocalCache,
                                      boolean encodeKey, String localCacheKey, String url, Callback callback) {
        if (requestLocalCache)
            loadFromCache(encodeKey, localCacheKey, callback);
        else
            OkHttpManager.doAsyncCallNormal(taskType, localCacheKey, url,
                    callback);
    }

    public void requestByJsonWithFlag(int taskType, boolean requestLocalCache,
                                      boolean encodeKey, String localCacheKey, String url,
                                      String jsonObjectString, Callback callback) {
        if (requestLocalCache)
            loadFromCache(encodeKey, localCacheKey, callback);
        else
            OkHttpManager.doAsyncCallByJson(taskType, localCacheKey, url,
                    jsonObjectString, callback);
    }

    /**
     * encodeKey must match how the value was written: putCachedValue entries need true and
     * putRawCache entries need false, or the lookup uses a different key. Whatever the lookup
     * returns is passed on unchecked.
     */
    public void loadFromCache(boolean encodeKey, String localCacheKey,
                              Callback callback) {
        String cacheValue = null;
        if (encodeKey)
            cacheValue = getCachedValue(localCacheKey);
        else
            cacheValue = getRawCache(localCacheKey);
        OkHttpManager.doCallByLocalCache(cacheValue, callback);
    }

    public String getCachedValue(String key) {
        String uniqueKey = ToastUtils.toUniqueKey(key);
        return cache.getAsString(uniqueKey);
    }

    public String getRawCache(String key) {
        return cache.getAsString(key);
    }

    public void putCachedValue(String key, String value) {
        String uniqueKey = ToastUtils.toUniqueKey(key);
        cache.put(uniqueKey, value);
    }

    public void putRawCache(String key, String value) {
        cache.put(key, value);
    }

    /**
     * A null or empty list is ignored rather than passed to OkHttpManager.
     */
    public void cancelRequests(List<String> tags) {
        if (tags != null && tags.size() > 0)
            OkHttpManager.cancelTag(tags);
    }

    public String buildUrl(String url, Map<String, String> params) {
        return OkHttpManager.getFormatUrl(url, params);
    }

    /**
     * An empty or null date falls back to a fixed string. putTimeMap applies the same fallback, so
     * both methods resolve the same cache key.
     */
    public Map<String, Long> getTimeMap(String date) {
        date = TextUtils.isEmpty(date) ? "hsbj" : date;
        String cacheKey = ToastUtils.buildCacheKey(context, date);
        return cache.readMap(cacheKey);
    }

    public void putTimeMap(String date, Map<String, Long> timeMap) {
        date = TextUtils.isEmpty(date) ? "hsbj" : date;
        String cacheKey = ToastUtils.buildCacheKey(context, date);
        cache.writeMap(timeMap, cacheKey);
    }

    /**
     * Synchronized with loadSubCategoryList so a read never interleaves with a write. totalCount and
     * pageNumber are fixed values, and title stores the save time.
     */
    public synchronized void saveSubCategoryList(List<CategorySubBean> allItems) {
        SubCategoryList list = new SubCategoryList();
        list.items = allItems;
        list.totalCount = 200;
        list.pageNumber = 1;
        list.title = TimeUtils2.getCurrentTime() + "";
        // The list is stored as JSON under the same key that loadSubCategoryList reads.
        String jsonResult = ResponseParser.toJson(list);
        cache.put(ToastUtils.getSubCategoryCacheKey(context), jsonResult);
    }

    /**
     * If parsing yields null, an empty SubCategoryList is returned, so callers never receive null.
     */
    public synchronized SubCategoryList loadSubCategoryList() {
        String value = cache.getAsString(ToastUtils.getSubCategoryCacheKey(context));
        SubCategoryList list = ResponseParser.parseSubCategoryList(value);
        if (list == null) return new SubCategoryList();
        return list;
    }

    /**
     * Linear scan that returns the first item whose code equals unique, skipping null entries.
     * Example: unique "A1" over items with codes null, "B2", "A1" returns the third item. It
     * returns null for an empty unique, a list that ListUtil reports empty, or no match.
     */
    public CategorySubBean findSubBean(String unique, List<CategorySubBean> items) {
        if (TextUtils.isEmpty(unique)) return null;
        if (!ListUtil.isNotEmpty(items)) return null;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            CategorySubBean subBean = items.get(i);
            if (subBean != null && unique.equals(subBean.code)) {
                return subBean;
            }
        }
        return null;
    }
}
