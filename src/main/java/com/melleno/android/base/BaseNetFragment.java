/*
 * Base for fragments that make HTTP calls through a HttpManager, created lazily from the activity.
 * request records each distinct non-empty tag, then sends a form request, or a JSON request when a
 * JSON body is given. onDestroy cancels all recorded tags and drops the list.
 */
package com.melleno.android.base;

import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.account.RequestParamBuilder;
import com.melleno.android.http.HttpManager;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseNetFragment extends BaseNewFragment {

    /**
     * Holds the cache flag of the most recent request call.
     */
    protected boolean requestLocalCache = false;

    /**
     * Distinct tags of the requests made here; onDestroy cancels by these.
     */
    private List<String> requestTags;
    private HttpManager httpManager;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (httpManager != null) {
            // request always goes through getHttpManager, so the manager exists whenever a request
            // was made; if none was made there is nothing to cancel.
            httpManager.cancelRequests(requestTags);
        }
        if (ListUtil.isNotEmpty(requestTags)) {
            requestTags.clear();
            requestTags = null;
        }
    }

    /**
     * 获取HttpManager
     */
    protected HttpManager getHttpManager() {
        if (this.httpManager == null) {
            // Created on first use; the tag list is also ensured here so cancelRequests gets a
            // list.
            this.httpManager = HttpManager.getInstance(activity);
            if (requestTags == null) {
                requestTags = new ArrayList<>();
            }
        }
        return this.httpManager;
    }

    /**
     * 获取支持所有请求方法调用的类
     */
    protected RequestParamBuilder getApiService() {
        return getHttpManager().getApi();
    }

    /**
     * 获取 url
     */
    protected String buildUrl(String url, Map<String, String> map) {
        return getHttpManager().buildUrl(url, map);
    }

    /**
     * 获取 HttpManager
     */
    protected HttpManager getHttpHelper() {
        return getHttpManager();
    }

    /**
     * 网络请求
     *
     * @param requestType 请求方式
     * @param cache       是否开启缓存
     * @param paramUrl    url/参数map
     * @param requestTag  请求标志
     * @param paramJson   jsonStr
     * @param callback    回调
     */
    public void request(int requestType,
                               boolean cache,
                               String paramUrl,
                               String requestTag,
                               String paramJson,
                               Callback callback) {
        this.requestLocalCache = cache;
        if (requestTags == null) {
            requestTags = new ArrayList<>();
        }
        // Empty tags and repeats are not recorded, so each tag is cancelled once.
        if (!TextUtils.isEmpty(requestTag) && !requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }

        // A null or empty paramJson picks the form overload; any other string is sent as the JSON
        // body.
        if (TextUtils.isEmpty(paramJson)) {
            // 表单请求
            getHttpManager().request(
                    requestType,
                    cache,
                    paramUrl,
                    requestTag,
                    callback);
        } else {
            // json请求
            getHttpManager().request(
                    requestType,
                    cache,
                    paramUrl,
                    requestTag,
                    paramJson,
                    callback);
        }
    }

    /**
     * 请求标志
     */
    public abstract String getRequestTag();

    /**
     * 网络请求
     */
    public abstract void onRequestResult(boolean cache,
                               String url);

    /**
     * 请求地址
     */
    public abstract String getRequestUrl();
}
