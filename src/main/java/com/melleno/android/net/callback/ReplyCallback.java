/*
 * Parses a reply into a ReplyResponse by passing its text to
 * ResponseParser.parseTopicDetailResult. parseNetworkResponse reads the OkHttp body first, while
 * parseResponse2Bean handles a string already in hand.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.ReplyResponse;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ReplyCallback<T> extends Callback<T> {

    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // This cast is unchecked. T must be ReplyResponse or a supertype of it.
        return (T) fromResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseBody) {
        return (T) fromJson(responseBody);
    }

    public ReplyResponse fromResponse(Response response) throws Exception {
        String responseBody = response.body().string();
        return fromJson(responseBody);
    }

    public ReplyResponse fromJson(String json) {
        return ResponseParser.parseTopicDetailResult(json);
    }
}
