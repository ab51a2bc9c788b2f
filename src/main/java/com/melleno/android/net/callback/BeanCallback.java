/*
 * Reads an advert response, parses it with AdvertResponse.fromJson, and writes the raw body to the
 * inherited cache only when ResponseChecker accepts the parsed result.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.AdvertResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class BeanCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public AdvertResponse readResponse(Response response) throws Exception {
        // The body is read once into a string, which serves both as the parser's input and as the
        // text that gets cached.
        final String responseString = response.body().string();
        final AdvertResponse advertResponse = parseBean(responseString);
        // The raw string is cached, not the bean. A result that fails the check is still returned
        // to the caller, but this call writes nothing to the cache.
        if (ResponseChecker.isValid(advertResponse)) {
            writeToCache(responseString);
        }
        return advertResponse;
    }

    public AdvertResponse parseBean(final String responseStr) {
        return AdvertResponse.fromJson(responseStr);
    }
}
