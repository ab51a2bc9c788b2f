/*
 * Builds topic, praise, comment and nurse-circle requests over BaseRequest. Several methods take a
 * type in which 3 switches from the topic endpoints to the group dynamic ones, and the overloads
 * without a type pass 1. Reads with local set use a path-form URL as the key. Where a url argument
 * is accepted, a non-empty one is sent unchanged in place of a freshly built URL.
 */
package com.melleno.android.data;

import android.text.TextUtils;

import com.melleno.android.api.ApiUrls;
import com.melleno.android.bean.Attachment;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.List;

/**
 * Topic, comment and nurse circle requests.
 */
public class CourseRequests extends BaseRequest {
    public CourseRequests(CacheManager cacheManager) {
        super(cacheManager);
    }

    public void loadUserDynamics(boolean local, String url, String userId, Callback callback) {
        // An empty url builds the first request; a non-empty one is sent as given, with the local
        // flag still passed through.
        if (TextUtils.isEmpty(url)) {
            String endpoint = ApiUrls.topicsUsersDynamicUrl;
            // Example: local with userId u7 gives endpoint + "/u7", while the network form sends
            // userId as a query parameter instead.
            String requestUrl = local ? endpoint + File.separator + userId : formatUrl(endpoint, paramBuilder.topicIdParams(userId));
            send(3, local, requestUrl, requestUrl, null, callback);
        } else {
            send(3, local, url, url, null, callback);
        }
    }

    public void deleteTopic(String topicId, Callback callback) {
        // Type 1 keeps the topic URL, since only type 3 changes it.
        deleteTopic(1, topicId, callback);
    }

    public void deleteTopic(int type, String topicId, Callback callback) {
        String endpoint = ApiUrls.topicUrl + topicId;
        String tempUrl = formatUrl(endpoint, paramBuilder.signedCommonParams());
        // The signed topic URL is built even for type 3. That case discards it in favour of the
        // group dynamic URL, which carries the id as a query parameter.
        String topicUrl = type == 3 ? formatUrl(ApiUrls.groupDynamicUrl, paramBuilder.idOnlyMap(topicId)) : tempUrl;
        send(METHOD_DELETE, false, topicUrl, topicUrl, null, callback);
    }

    /**
     * Type 3 switches to the group dynamic praises endpoint. A true praise posts it as JSON, and
     * otherwise the praise list is fetched with filter query parameters.
     */
    public void setPraise(int type, boolean praise, String topicId, String themeId, Callback callback) {
        String endpoint = ApiUrls.praisesUrl;
        if (type == 3)
            endpoint = ApiUrls.groupDynamicPraisesUrl;
        if (praise)
            send(METHOD_POST, false, endpoint, endpoint, paramBuilder.topicParams(topicId, themeId), callback);
        else {
            // Removal sends the filter parameters in the query string with the delete method code.
            String url = formatUrl(endpoint, paramBuilder.topicFilterParams(topicId, themeId));
            send(METHOD_DELETE, false, url, url, null, callback);
        }
    }

    public void loadPraiseList(int type, String url, String topicId, Callback callback) {
        String endpoint = ApiUrls.praisesUrl;
        if (type == 3)
            endpoint = ApiUrls.groupDynamicPraisesUrl;
        // A non-empty url is sent as given, so topicId is unused then; type only affects the built
        // URL.
        String requestUrl = TextUtils.isEmpty(url) ? formatUrl(endpoint, paramBuilder.topicLimitParams(topicId)) : url;
        send(3, false, requestUrl, requestUrl, null, callback);
    }

    public void postComment(int type, String topicId, String content, List<Attachment> list, List<String> list2, Callback callback) {
        String endpoint = ApiUrls.commentsUrl;
        if (type == 3)
            endpoint = ApiUrls.groupDynamicCommentsUrl;
        String paramJson = paramBuilder.postParams(topicId, content, list, list2);
        send(METHOD_POST, false, endpoint, endpoint, paramJson, callback);
    }

    public void postReply(int type, String topicId, String content, String parentId, List<Attachment> list, List<String> list2, Callback callback) {
        String endpoint = ApiUrls.commentsUrl;
        if (type == 3)
            endpoint = ApiUrls.groupDynamicCommentsUrl;
        String replyJson = paramBuilder.replyParams(topicId, content, parentId, list, list2);
        // If the builder returns an empty reply JSON, nothing is sent and the callback is never
        // called.
        if (!TextUtils.isEmpty(replyJson)) {
            send(METHOD_POST, false, endpoint, endpoint, replyJson, callback);
        }
    }

    /**
     * This variant never switches to the group dynamic endpoint.
     */
    public void postReplyWithReceiver(String topicId, String content, String parentId, String receiverId, List<Attachment> list, List<String> list2, Callback callback) {
        String endpoint = ApiUrls.commentsUrl;
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.replyWithReceiverParams(topicId, content, parentId, receiverId, list, list2), callback);
    }

    public void joinCircle(boolean join, String circleId, Callback callback) {
        String endpoint = ApiUrls.nurseCircleUsersUrl;
        // A true join posts the circle join as JSON. A false one queries membership with method
        // code 4.
        if (join) {
            send(METHOD_POST, false, endpoint, endpoint, paramBuilder.nurseCircleJson(circleId), callback);
        } else {
            String requestUrl = formatUrl(endpoint, paramBuilder.nurseCircleParams(circleId));
            send(METHOD_DELETE, false, requestUrl, requestUrl, null, callback);
        }
    }

    public void loadNurseCircles(boolean local, String filter, Callback callback) {
        String endpoint = ApiUrls.nurseCirclesUrl;
        // filter is the path segment of the local key and a query parameter of the network URL; a
        // null filter yields "…/null" locally.
        String requestUrl = local ? endpoint + File.separator + filter : formatUrl(endpoint, paramBuilder.filterParams(filter));
        send(3, local, requestUrl, requestUrl, null, callback);
    }

    public void setPraise(boolean praise, String topicId, String themeId, Callback callback) {
        setPraise(1, praise, topicId, themeId, callback);
    }

    public void deleteComment(int type, String commentId, Callback callback) {
        String endpoint = ApiUrls.commentsUrl + File.separator + commentId;
        endpoint = formatUrl(endpoint, paramBuilder.signedCommonParams());
        // As in deleteTopic, type 3 drops the path URL and sends the comment id as a query
        // parameter to the group dynamic comments endpoint.
        String requestUrl = type == 3 ? formatUrl(ApiUrls.groupDynamicCommentsUrl, paramBuilder.idOnlyMap(commentId)) : endpoint;
        send(METHOD_DELETE, false, requestUrl, requestUrl, null, callback);
    }

    /**
     * Differs from loadNurseCircles only by adding the stored checksums to the network query. The
     * local key has the same path form, so both methods share one local entry.
     */
    public void loadNurseCirclesWithChecksum(boolean local, String filter, Callback callback) {
        String endpoint = ApiUrls.nurseCirclesUrl;
        // The query form reads the current checksums from ChecksumCache at call time, so it follows
        // the latest stored value.
        String requestUrl = local ? endpoint + File.separator + filter : formatUrl(endpoint, paramBuilder.checksumFilterParams(filter, ChecksumCache.getInstance().toList()));
        send(3, local, requestUrl, requestUrl, null, callback);
    }
}
