/*
 * Reads the reply body and parses it into a UrlResponse with ResponseParser.parseGroupCreate. The
 * class fixes that type, so no cast is needed, and nothing is cached.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.UrlResponse;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class UrlResponseCallback extends Callback<UrlResponse> {
    @Override
    public UrlResponse parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public UrlResponse parseResponse2Bean(String responseString) {
        return parseBean(responseString);
    }

    public UrlResponse parseBean(String responseString) {
        return ResponseParser.parseGroupCreate(responseString);
    }

    /**
     * The body is read once into a string; a failure while reading propagates out of
     * parseNetworkResponse as its declared exception.
     */
    public UrlResponse readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        return parseBean(resString);
    }
}
