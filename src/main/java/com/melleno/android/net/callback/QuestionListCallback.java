/*
 * Parses a question list with ResponseParser.parseExamReplyList and writes the raw body to the
 * cache whenever ResponseChecker accepts the parsed bean.
 */
package com.melleno.android.net.callback;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.QuestionListBean;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class QuestionListCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public QuestionListBean readResponse(Response response) throws Exception {
        // The body is read once, because an OkHttp body cannot be consumed twice. The same string
        // feeds the parser and the cache.
        final String responseString = response.body().string();
        final QuestionListBean questionBean = parseBean(responseString);
        // There is no test on the list's contents, so a valid but empty list is cached too.
        if (ResponseChecker.isValid(questionBean)) {
            writeToCache(responseString);
        }
        return questionBean;
    }

    public QuestionListBean parseBean(final String responseStr) {
        return ResponseParser.parseExamReplyList(responseStr);
    }
}
