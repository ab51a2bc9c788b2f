package com.melleno.android.data;

import android.text.TextUtils;

import com.melleno.android.api.ApiUrls;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;

/**
 * Builds URLs for each API call and hands them to send() from BaseRequest. In every call the cache
 * path passed to send() is the final request URL itself, so a cached entry is tied to the full
 * query string.
 */
public class ApiRequester extends BaseRequest {

    public ApiRequester(CacheManager cacheManager) {
        super(cacheManager);
    }

    public void requestProfile(String userId, Callback callback) {
        String url = ApiUrls.userInfoUrl;
        // The query string becomes part of the cache key, so each userId gets its own cached
        // entry.
        url = formatUrl(url, paramBuilder.userIdMap(userId));
        send(3, false, url, url, null, callback);
    }

    public void requestSmsCode(String phone, int type, Callback callback) {
        String url = ApiUrls.identifyCodeUrl;
        url = formatUrl(url, paramBuilder.phoneTypeParams(phone, type));
        send(3, false, url, url, null, callback);
    }

    public void followOrUnfollow(boolean follow, String subscribedId, Callback callback) {
        String url = ApiUrls.subscribeItemsUrl;
        // When follow, the subscribedId travels in the request body and the bare URL is the cache key.
        // Otherwise it goes into the query string and each subscribedId gets its own cache entry.
        if (follow) {
            // Body requests reuse the plain URL as the cache path, so all such calls to this
            // endpoint share one key.
            send(METHOD_POST, false, url, url, paramBuilder.subscribedJson(subscribedId), callback);
        } else {
            url = formatUrl(url, paramBuilder.subscribedParams(subscribedId));
            send(METHOD_DELETE, false, url, url, null, callback);
        }
    }

    public void requestNoticeCount(Callback callback) {
        String url = ApiUrls.noticesTotalUrl;
        // Even with an empty parameter set, joinUrl still shapes the URL, and that URL is the
        // cache key.
        url = formatUrl(url, paramBuilder.signedCommonParams());
        send(3, false, url, url, null, callback);
    }

    public void clearAllNotices(Callback callback) {
        String url = ApiUrls.noticesClearUrl;
        send(METHOD_PUT, false, url, url, paramBuilder.commonJson(), callback);
    }

    public void markGroupMessagesRead(String id, String type, Callback callback) {
        String baseUrl = ApiUrls.groupMessageUrl;
        send(METHOD_PUT, false, baseUrl, baseUrl, paramBuilder.idTypeParams(type, id), callback);
    }

    public void requestNotices(boolean fromCache, String nextUrl, String types, Callback callback) {
        String url = ApiUrls.noticesUrl;
        // A non-empty nextUrl skips URL building and is used as both request URL and cache key.
        // Otherwise, when fromCache is true, types is appended as a path segment; when false it
        // goes in as a query parameter.
        if (TextUtils.isEmpty(nextUrl)) {
            if (fromCache) {
                // File.separator is "/" on Android, so this yields a path-style URL.
                url = url + File.separator + types;
            } else {
                url = formatUrl(url, paramBuilder.typeOnlyMap(types));
            }
            send(3, fromCache, url, url, null, callback);
        } else {
            send(3, fromCache, nextUrl, nextUrl, null, callback);
        }
    }

    public void requestNoticesV2(boolean fromCache, String nextUrl, String types, Callback callback) {
        String url = ApiUrls.noticesV2Url;
        // Same branching as requestNotices, but against the v2 notices endpoint.
        if (TextUtils.isEmpty(nextUrl)) {
            if (fromCache) {
                url = url + File.separator + types;
            } else {
                url = formatUrl(url, paramBuilder.typeOnlyMap(types));
            }
            send(3, fromCache, url, url, null, callback);
        } else {
            send(3, fromCache, nextUrl, nextUrl, null, callback);
        }
    }

    public void deleteNotices(String ids, Callback callback) {
        String url = ApiUrls.noticesUrl;
        url = formatUrl(url, paramBuilder.idsParams(ids));
        send(METHOD_DELETE, false, url, url, null, callback);
    }

    public void markNoticesRead(String ids, Callback callback) {
        String url = ApiUrls.noticesUrl;
        send(METHOD_PUT, false, url, url, paramBuilder.idsStatusParams(ids), callback);
    }

    public void logout(Callback callback) {
        String url = ApiUrls.sessionUrl;
        url = formatUrl(url, paramBuilder.signedCommonParams());
        send(METHOD_DELETE, false, url, url, null, callback);
    }

    public void loginByPhone(String phone, String password, Callback callback) {
        String url = ApiUrls.sessionUrl;
        send(METHOD_POST, false, url, url, paramBuilder.loginParams(phone, password), callback);
    }

    public void loginByUid(String uid, String password, int userType, Callback callback) {
        String url = ApiUrls.sessionUrl;
        send(METHOD_POST, false, url, url, paramBuilder.accountCheckParams(uid, password, userType), callback);
    }

    public void requestFollowList(String nextUrl, String userId, int activeState, Callback callback) {
        String url = ApiUrls.subscribesUrl;
        // A non-empty nextUrl is reused as-is as the request URL, so a caller can replay a URL
        // built by an earlier call.
        if (TextUtils.isEmpty(nextUrl)) {
            url = formatUrl(url, paramBuilder.activeStateParams(activeState, userId));
            // Keeps the request URL and cache key identical for the freshly built paged URL.
            nextUrl = url;
        } else {
            url = nextUrl;
        }
        send(3, false, url, nextUrl, null, callback);
    }

    public void requestFeedbacks(boolean fromCache, String nextUrl, String parentId, Callback callback) {
        String url = ApiUrls.feedbacksUrl;
        if (TextUtils.isEmpty(nextUrl)) {
            // When fromCache is true, an empty parentId leaves a trailing separator, for example
            // feedbacksUrl + "/".
            url = fromCache ? url + File.separator + (TextUtils.isEmpty(parentId) ? "" : parentId) : formatUrl(url, paramBuilder.myFilterParams(parentId));
            send(3, fromCache, url, url, null, callback);
        } else {
            send(3, fromCache, nextUrl, nextUrl, null, callback);
        }
    }

    public void requestNoticeList(boolean fromCache, String nextUrl, String categoryId, Callback callback) {
        // categoryId is appended directly with no separator, so the caller has to supply any
        // leading slash.
        String url = ApiUrls.noticesListUrl + categoryId;
        if (TextUtils.isEmpty(nextUrl)) {
            String requestUrl = !fromCache ? formatUrl(url, paramBuilder.signedCommonParams()) : url;
            send(3, fromCache, requestUrl, requestUrl, null, callback);
        } else {
            send(3, fromCache, nextUrl, nextUrl, null, callback);
        }
    }

    public void requestGroupMessageList(boolean fromCache, String categoryId, String nextUrl, String groupId, Callback callback) {
        String baseUrl = ApiUrls.groupMessageListUrl + groupId;
        if (TextUtils.isEmpty(nextUrl)) {
            // The fromCache branch concatenates groupMessageListUrl, groupId and categoryId with no
            // separators. Otherwise categoryId goes into the query string.
            String requestUrl = fromCache ? (ApiUrls.groupMessageListUrl + groupId + categoryId) : formatUrl(baseUrl, paramBuilder.typeOnlyMap(categoryId));
            send(3, fromCache, requestUrl, requestUrl, null, callback);
        } else {
            send(3, fromCache, nextUrl, nextUrl, null, callback);
        }
    }
}
