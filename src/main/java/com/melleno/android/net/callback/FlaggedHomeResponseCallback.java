/*
 * Turns an HTTP response into a HomeResponse: both parseNetworkResponse and parseResponse2Bean go
 * through decodeBean, which passes the text and the isCacheable flag to
 * ResponseParser.parseAdvertModular. The raw JSON reaches writeToCache only after
 * ResponseChecker.isValid accepts the decoded bean.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.HomeResponse;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class FlaggedHomeResponseCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {

        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(String data) {
        return decodeBean(data);
    }

    public HomeResponse readResponse(Response response) throws Exception {
        // ResponseBody.string reads the whole body once and closes it, so this one string is used
        // both for decoding and for the cache.
        String json = response.body().string();
        HomeResponse homeResponse = decodeBean(json);
        if (ResponseChecker.isValid(homeResponse)) {
            writeToCache(json);
        }
        return homeResponse;
    }

    public HomeResponse decodeBean(String data) {
        return ResponseParser.parseAdvertModular(data, isCacheable());
    }

    /**
     * 传给解析方法的标志，默认为true
     */
    public boolean isCacheable() {
        return true;
    }
}
