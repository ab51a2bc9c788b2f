/*
 * Builds category, news comment and ebook comment requests on top of BaseRequest. Each method
 * resolves an ApiUrls endpoint plus RequestParamBuilder output and passes them to send. Reads with
 * local set use the bare or path endpoint as the key, network reads add query parameters, and
 * writes send JSON bodies.
 */
package com.melleno.android.data;

import com.melleno.android.app.MyApplication;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.utils.ToastUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.List;

/**
 * Category, news comment and ebook comment requests.
 */
public class CategoryRequests extends BaseRequest {
    public CategoryRequests(CacheManager cacheManager) {
        super(cacheManager);
    }

    public void loadCategories(boolean local, Callback callback) {
        String endpoint = ApiUrls.categoriesUrl;
        // The local form is the bare endpoint; only the network form adds the checksum parameters.
        String url = local ? endpoint : formatUrl(endpoint, paramBuilder.blankChecksumParams());
        send(3, local, url, url, null, callback);
    }

    public void postNewsComment(String newsId, String content, Callback callback) {
        String endpoint = ApiUrls.newCommentsUrl;
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.newIdContentParams(newsId, content), callback);
    }

    public void postNewsReply(String newsId, String content, String parentId, Callback callback) {
        String endpoint = ApiUrls.newCommentsUrl;
        // The fourth builder argument is always null here.
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.newIdReceiverParams(newsId, content, parentId, null), callback);
    }

    /**
     * Builds a path URL (base + "/" + commentId) and adds signed common parameters for the
     * single-comment lookup.
     */
    public void deleteNewsComment(String commentId, Callback callback) {
        String endpoint = ApiUrls.newCommentsUrl;
        // File.separator is "/" on Android, so the comment id becomes a path segment before the
        // signed query is appended.
        String requestUrl = formatUrl(endpoint + File.separator + commentId, paramBuilder.signedCommonParams());
        send(METHOD_DELETE, false, requestUrl, requestUrl, null, callback);
    }

    public void loadNewsDetail(boolean local, String newsId, Callback callback) {
        // newsId is appended directly, with no separator.
        String endpoint = ApiUrls.newsDetailUrl + newsId;
        String requestUrl = local ? endpoint : formatUrl(endpoint, paramBuilder.typeOneParams());
        send(3, local, requestUrl, requestUrl, null, callback);
    }

    // Returns true when the upload was skipped.
    public boolean submitSubCategories(List<CategorySubBean> list, Callback callback) {
        boolean skipped;
        // When the context check reports unavailable, nothing is sent and the callback is never
        // invoked, so callers must handle that case through the returned flag.
        if (!ToastUtils.isUnavailable(MyApplication.getContext())) {
            skipped = false;
            String endpoint = ApiUrls.categoriesUserSubscribeUrl;
            send(METHOD_PUT, false, endpoint, endpoint, paramBuilder.categoriesParams(list), callback);
        } else {
            skipped = true;
        }
        return skipped;
    }

    public void postEbookComment(String bookId, String ebookId, String content, Callback callback) {
        String endpoint = ApiUrls.ebookCommentsUrl;
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.ebookParams(bookId, ebookId, content), callback);
    }

    public void postEbookReply(String bookId, String ebookId, String content, String parentId, Callback callback) {
        // Both ebook post methods share one endpoint; they differ only in the builder call, which
        // here also takes parentId.
        String endpoint = ApiUrls.ebookCommentsUrl;
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.ebookReplyParams(bookId, ebookId, content, parentId), callback);
    }

    public void deleteEbookComment(String commentId, String ebookId, Callback callback) {
        String endpoint = ApiUrls.ebookCommentsUrl;
        // Unlike the news delete, this query carries ebookId instead of the signed common
        // parameters.
        String requestUrl = formatUrl(endpoint + File.separator + commentId, paramBuilder.ebookIdMap(ebookId));
        send(METHOD_DELETE, false, requestUrl, requestUrl, null, callback);
    }
}
