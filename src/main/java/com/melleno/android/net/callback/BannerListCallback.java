/*
 * Turns a reply into a BannerListResponse by passing its text to ResponseParser.parseUserListPage.
 * parseNetworkResponse reads the OkHttp body first, while parseResponse2Bean parses a string it
 * already has.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.BannerListResponse;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class BannerListCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // This cast is unchecked. T must be BannerListResponse or a supertype, or the caller fails
        // with ClassCastException.
        return (T) fromResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseBody) {
        return (T) fromJson(responseBody);
    }

    public BannerListResponse fromResponse(Response response) throws Exception {
        String responseBody = response.body().string();
        return fromJson(responseBody);
    }

    public BannerListResponse fromJson(String json) {
        return ResponseParser.parseUserListPage(json);
    }
}
