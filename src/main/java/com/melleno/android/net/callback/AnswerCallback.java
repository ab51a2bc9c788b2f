package com.melleno.android.net.callback;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.AnswerBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Base for callbacks returning an AnswerBean; the result is parsed from the body and never written
 * to the cache.
 */
public abstract class AnswerCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public AnswerBean readResponse(Response response) throws Exception {
        final String responseString = response.body().string();
        return parseBean(responseString);
    }

    public AnswerBean parseBean(final String responseStr) {
        return ResponseParser.parseExamPaperDetail(responseStr);
    }
}
