/*
 * Builds a HomeDataResponse from the response text with HomeDataResponse.fromJson rather than
 * ResponseParser, and passes the raw text to writeToCache only when ResponseChecker accepts the
 * result. A network response goes through readResponse, a string in hand through
 * parseResponse2Bean, and both end in parseBean.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.HomeDataResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class HomeDataResponseCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public HomeDataResponse readResponse(Response response) throws Exception {
        // Read once into a local, since the body cannot be read twice.
        final String responseString = response.body().string();
        final HomeDataResponse homeDataResponse = parseBean(responseString);
        if (ResponseChecker.isValid(homeDataResponse)) {
            writeToCache(responseString);
        }

        return homeDataResponse;
    }

    public HomeDataResponse parseBean(final String responseStr) {
        return HomeDataResponse.fromJson(responseStr);
    }
}
