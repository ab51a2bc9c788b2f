/*
 * Reads the reply body and parses it into a UrlBean with ResponseParser.parseReason; nothing is
 * written to the cache.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.UrlBean;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class UrlBeanCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // The cast is unchecked, so T should be UrlBean or a supertype; a mismatch fails where the
        // value is used.
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public UrlBean parseBean(String responseString) {
        return ResponseParser.parseReason(responseString);
    }

    public UrlBean readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        return parseBean(resString);
    }
}
