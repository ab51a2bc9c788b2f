/*
 * Parses a response body or a raw string into an AnswerBean with
 * ResponseParser.parseExamPaperDetail and returns it as the caller's type T. No validity check is
 * made and nothing is cached.
 */
package com.melleno.android.net.callback;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.AnswerBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class AnswerCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // The cast is unchecked, so T must be AnswerBean or a supertype of it. Otherwise the
        // ClassCastException shows up only where the caller uses the result.
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(final String responseStr) {
        return (T) parseBean(responseStr);
    }

    public AnswerBean readResponse(Response response) throws Exception {
        final String responseString = response.body().string();
        return parseBean(responseString);
    }

    public AnswerBean parseBean(final String responseStr) {
        return ResponseParser.parseExamPaperDetail(responseStr);
    }
}
