/*
 * Routes the request helpers here and in the subclasses into CacheManager. Each helper picks an
 * ApiUrls endpoint, builds query parameters or a JSON body with RequestParamBuilder, and calls
 * send. send fixes encodeKey to true and hands off to sendChecked. sendChecked records the HTTP
 * URL in pendingUrls, then picks the plain or the JSON request on CacheManager by whether a body
 * is present. flushPendingUrls later passes the recorded URLs to CacheManager.cancelRequests, so
 * one instance can cancel everything it has sent.
 */
package com.melleno.android.data;

import android.text.TextUtils;

import com.melleno.android.account.RequestParamBuilder;
import com.melleno.android.api.ApiUrls;
import com.zhy.http.okhttp.HttpMethodInterface;
import com.zhy.http.okhttp.OkHttpManager;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared request helpers; remembers the sent URLs so they can be cancelled together.
 */
public class BaseRequest implements HttpMethodInterface {
    public CacheManager handler;
    public RequestParamBuilder paramBuilder;
    /**
     * Holds distinct, non-empty HTTP URLs sent through this instance, in first-send order; the
     * list only grows.
     */
    private List<String> pendingUrls;

    /**
     * handler must be non-null here because its param builder is read at once. The builder is
     * captured only once, so reassigning the public handler field later does not change
     * paramBuilder.
     */
    public BaseRequest(CacheManager handler) {
        this.handler = handler;
        this.pendingUrls = new ArrayList<>();
        this.paramBuilder = handler.getParamBuilder();
    }

    public CacheManager getHandler() {
        return handler;
    }

    public String formatUrl(String url, Map<String, String> params) {
        return OkHttpManager.getFormatUrl(url, params);
    }

    /**
     * Shorthand for sendChecked with encodeKey set to true; hasLocal becomes the requestLocalCache
     * flag.
     */
    public void send(int method, boolean hasLocal, String localUrl, String httpUrl, String paramJson, Callback callback) {
        sendChecked(method, hasLocal, true, localUrl, httpUrl, paramJson, callback);
    }

    public void sendChecked(int method, boolean requestLocalCache, boolean encodeKey, String localUrl, String httpUrl, String paramJson, Callback callback) {
        // The contains check means sending the same URL twice records it once; a null or empty
        // httpUrl is not recorded at all.
        if (!TextUtils.isEmpty(httpUrl) && !pendingUrls.contains(httpUrl))
            pendingUrls.add(httpUrl);
        // A null or empty body selects the plain request, as in loadAdverts, which passes null. A
        // non-empty JSON string, as from postShare, selects the JSON request.
        if (TextUtils.isEmpty(paramJson))
            handler.requestNormalWithFlag(method, requestLocalCache, encodeKey, localUrl, httpUrl, callback);
        else
            handler.requestByJsonWithFlag(method, requestLocalCache, encodeKey, localUrl, httpUrl, paramJson, callback);
    }

    public void flushPendingUrls() {
        // The null check covers the public handler field being set to null after construction.
        if (handler != null)
            handler.cancelRequests(pendingUrls);
    }

    public void postShare(String type, String channel, String targetId, Callback callback) {
        String endpoint = ApiUrls.shareV2Url;
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.typeChannelParams(type, channel, targetId), callback);
    }

    public void postExaminationShare(String type, String channel, String storeId, String sectionId, String targetId, Callback callback) {
        String endpoint = ApiUrls.examinationShareUrl;
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.channelSectionParams(type, channel, storeId, sectionId, targetId), callback);
    }

    public void postCommentPraise(int commentType, String parentId, String commentId, Callback callback) {
        String endpoint = ApiUrls.commentPraisesUrl;
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.commentParams(commentType, parentId, commentId), callback);
    }

    public void loadAdverts(boolean local, Callback callback) {
        String endpoint = ApiUrls.advertsUrl;
        // A local read uses the bare endpoint as both URLs, so its key lacks the signed parameters
        // that a network call appends.
        String requestUrl = local ? endpoint : formatUrl(endpoint, paramBuilder.signedCommonParams());
        send(3, local, requestUrl, requestUrl, null, callback);
    }

    /**
     * A true favorite posts the favorite as JSON. A false one sends the same resource and type as
     * query parameters with method code 4.
     */
    public void setFavorite(boolean favorite, int type, String resourceId, Callback callback) {
        String endpoint = ApiUrls.favoritesUrl;
        if (favorite) {
            send(METHOD_POST, false, endpoint, endpoint, paramBuilder.resourceParams(resourceId, type), callback);
        } else {
            // Removal carries the resource and type in the query string instead of a JSON body.
            String url = formatUrl(endpoint, paramBuilder.resourceMap(resourceId, type));
            send(METHOD_DELETE, false, url, url, null, callback);
        }
    }

    public void postPushStatistics(int type, String messageId, String link, Callback callback) {
        String endpoint = ApiUrls.pushStatisticsUrl;
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.resourceActionParams(type, messageId, link), callback);
    }

    public void fetchPaged(String examId, int i, Callback callback) {
        String endpoint = ApiUrls.payOrderUrl;
        String url = formatUrl(endpoint, paramBuilder.orderMap(examId, i));
        send(3, false, url, url, null, callback);
    }

    public void postRange(String userId, String examId, int i, int j, Callback callback) {
        String endpoint = ApiUrls.payGatewayUrl;
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.orderPayParams(userId, examId, i, j), callback);
    }

    public void loadEbookDownload(String bookId, Callback callback) {
        // bookId is appended to the endpoint with no separator added.
        String endpoint = ApiUrls.ebookDownloadUrl + bookId;
        String requestUrl = formatUrl(endpoint, paramBuilder.signedCommonParams());
        send(3, false, requestUrl, requestUrl, null, callback);
    }

    public void searchEntire(String query, String types, Callback callback) {
        String endpoint = ApiUrls.searchEntireUrl;
        String url = formatUrl(endpoint, paramBuilder.queryTypeMap(query, types));
        send(3, false, url, url, null, callback);
    }
}
