/*
 * Parses a home search response with ResponseParser.parseHomeSearch, using a key and a type
 * supplied by the subclass, and returns it as the caller's type T without caching.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.HomeData;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class HomeDataCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // The cast is unchecked, so T must be HomeData or a supertype of it.
        return (T) fromResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseBody) {
        return (T) fromJson(responseBody);
    }

    public HomeData fromResponse(Response response) throws Exception {
        String responseBody = response.body().string();
        return fromJson(responseBody);
    }

    public HomeData fromJson(String json) {
        // getKey and getType are read on each parse, whether the input came from the network or
        // from parseResponse2Bean.
        return ResponseParser.parseHomeSearch(json, getKey(), getType());
    }

    public abstract String getKey();

    public abstract int getType();

}
