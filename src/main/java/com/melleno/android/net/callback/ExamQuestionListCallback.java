/*
 * Parses an exam question list with ResponseParser.parseMessageList. It caches the raw text only
 * when the result is both valid and holds at least one entry in its questions list.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.ExamQuestionListResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ExamQuestionListCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public ExamQuestionListResponse readResponse(Response response) throws Exception {
        // The body is read a single time, because an OkHttp body can be consumed only once. The
        // same string is then parsed and possibly cached.
        final String responseString = response.body().string();
        final ExamQuestionListResponse examQuestionListResponse = parseBean(responseString);
        // Both conditions are needed. A response that ResponseChecker rejects is not cached even
        // if it carries questions, and a valid one with no questions is not cached either.
        if (ResponseChecker.isValid(examQuestionListResponse)
                && ListUtil.isNotEmpty(examQuestionListResponse.questions)) {
            writeToCache(responseString);
        }

        return examQuestionListResponse;
    }

    public ExamQuestionListResponse parseBean(final String responseStr) {
        return ResponseParser.parseMessageList(responseStr);
    }
}
