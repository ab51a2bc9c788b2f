package com.melleno.android.net.callback;

import com.melleno.android.bean.QuestionDetailResponse;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Base for callbacks returning a QuestionDetailResponse; unlike its sibling callbacks, it caches
 * every response without checking it first.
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
        // There is no validity check here, so invalid or error responses are cached too.
        writeToCache(responseString);
        return questionDetailResponse;
    }

    public QuestionDetailResponse parseBean(final String responseStr) {
        final QuestionDetailResponse questionDetailResponse = QuestionDetailResponse.fromJson(responseStr);
        return questionDetailResponse;
    }
}
