/*
 * Parses a reply into a BaseResponse through ResponseParser.parseBaseResponseText.
 * parseNetworkResponse reads the OkHttp body, and parseResponse2Bean handles a string already in
 * hand.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.BaseResponse;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class BaseResponseCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // This cast is unchecked, so declaring T as anything BaseResponse cannot be assigned to
        // fails at the point of use.
        return (T) fromResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseBody) {
        return (T) fromJson(responseBody);
    }

    public BaseResponse fromResponse(Response response) throws Exception {
        String responseBody = response.body().string();
        return fromJson(responseBody);
    }

    public BaseResponse fromJson(String json) {
        return ResponseParser.parseBaseResponseText(json);
    }

}
