/*
 * Parses an exam paper list response with ResponseParser.parseTopicFeedList. It caches the raw
 * text only when the result is valid and its papers list is non-empty, so an empty page is never
 * written to the cache.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.ExamPaperListResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ExamPaperListCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public ExamPaperListResponse readResponse(Response response) throws Exception {
        // The body is read once into a string, which serves both as the parser's input and as the
        // cached text.
        final String responseString = response.body().string();
        final ExamPaperListResponse examPaperListResponse = parseBean(responseString);
        // For example, a valid response with an empty papers list passes the first check, fails
        // the second, and is returned without being cached.
        if (ResponseChecker.isValid(examPaperListResponse)
                && ListUtil.isNotEmpty(examPaperListResponse.papers)) {
            writeToCache(responseString);
        }

        return examPaperListResponse;
    }

    public ExamPaperListResponse parseBean(final String responseStr) {
        return ResponseParser.parseTopicFeedList(responseStr);
    }
}
