/*
 * Parses a response body or a raw string into a TitleBean with ResponseParser.parseFileUpload. The
 * result is returned directly, with no validity check and no caching.
 */
package com.melleno.android.net.callback;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.TitleBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class TitleCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public TitleBean readResponse(Response response) throws Exception {
        // The body is read once into a string, and any failure while reading propagates as an
        // exception instead of producing a null result.
        final String responseString = response.body().string();
        return parseBean(responseString);
    }

    public TitleBean parseBean(final String responseStr) {
        return ResponseParser.parseFileUpload(responseStr);
    }
}
