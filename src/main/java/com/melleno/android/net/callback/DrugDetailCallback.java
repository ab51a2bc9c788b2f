/*
 * Reads a response body into a TopicDetail2 with ResponseParser.parseDetail, and passes the raw
 * JSON to writeToCache when ResponseChecker finds the result valid. An invalid result is still
 * returned, just not cached.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.TopicDetail2;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 自定义封装，负责将网络请求返回的JSON封装成JavaBean
 */
public abstract class DrugDetailCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {

        return readResponse(response);


    }

    @Override
    public Object parseResponse2Bean(String data) {
        return decodeBean(data);
    }

    public TopicDetail2 readResponse(Response response) throws Exception {
        // The body can be read only once, so the text is kept in a local for both parsing and
        // caching.
        String json = response.body().string();
        TopicDetail2 detail = decodeBean(json);
        if (ResponseChecker.isValid(detail)) {
            writeToCache(json);
        }
        return detail;
    }

    public TopicDetail2 decodeBean(String data) {
        return ResponseParser.parseDetail(data);
    }
}
