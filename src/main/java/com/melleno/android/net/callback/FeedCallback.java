/*
 * Parses a reply into a FeedResponse with ResponseParser.parseCommentList, passing the key that
 * each subclass supplies through getKey; nothing is cached.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.FeedResponse;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class FeedCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public FeedResponse parseBean(String responseString) {
        return ResponseParser.parseCommentList(responseString, getKey());
    }

    public FeedResponse readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        return parseBean(resString);
    }

    /**
     * Called on every parse, on both the network path and the string path, so it must give the
     * right key before any reply arrives.
     */
    public abstract String getKey();
}
