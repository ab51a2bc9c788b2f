package com.melleno.android.net.callback;

import com.melleno.android.bean.QuestionDetailResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Base for callbacks returning a QuestionDetailResponse; it caches only valid responses.
 */
public abstract class QuestionDetailCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public QuestionDetailResponse readResponse(Response response) throws Exception {
        final String responseString = response.body().string();
        final QuestionDetailResponse questionDetailResponse = parseBean(responseString);
        // Only valid responses are cached, so a good cached copy is kept.
        if (ResponseChecker.isValid(questionDetailResponse)) {
            writeToCache(responseString);
        }
        return questionDetailResponse;
    }

    public QuestionDetailResponse parseBean(final String responseStr) {
        return QuestionDetailResponse.fromJson(responseStr);
    }
}
