/*
 * Parses a reply into a CheckResult by passing its text to ResponseParser.parseUnreadCount.
 * parseNetworkResponse reads the OkHttp body first, and parseResponse2Bean works on a given
 * string.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.CheckResult;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class CheckResultCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // This cast is unchecked. T must be CheckResult or a supertype of it.
        return (T) fromResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseBody) {
        return (T) fromJson(responseBody);
    }

    public CheckResult fromResponse(Response response) throws Exception {
        String responseBody = response.body().string();
        return fromJson(responseBody);
    }

    public CheckResult fromJson(String json) {
        return ResponseParser.parseUnreadCount(json);
    }

}
