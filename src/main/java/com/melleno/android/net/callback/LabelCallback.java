/*
 * Reads the reply body and parses it into a LabelBean2 with ResponseParser.parseShareLink; no
 * result is cached.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.LabelBean2;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class LabelCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // The unchecked cast leaves the type check to the place where T is used, so a subclass
        // should set T to LabelBean2 or a supertype.
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public LabelBean2 parseBean(String responseString) {
        return ResponseParser.parseShareLink(responseString);
    }

    public LabelBean2 readResponse(Response response) throws Exception {
        String responseString = response.body().string();
        return parseBean(responseString);
    }
}
