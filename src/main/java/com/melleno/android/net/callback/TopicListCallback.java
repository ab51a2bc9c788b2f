/*
 * Parses a topic list into a TopicListResponse with TopicListResponse.parse. The class fixes that
 * type, so no cast is made. The raw body goes to writeToCache when ResponseChecker.isValid accepts
 * the result.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.TopicListResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class TopicListCallback extends Callback<TopicListResponse> {
    @Override
    public TopicListResponse parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public TopicListResponse parseResponse2Bean(String responseString) {
        return parseBean(responseString);
    }

    public TopicListResponse parseBean(String responseString) {
        return TopicListResponse.parse(responseString);
    }

    public TopicListResponse readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        TopicListResponse result = parseBean(resString);
        // No items check is made here, so any result the checker accepts is cached, whatever its
        // size.
        if (ResponseChecker.isValid(result)) {
            writeToCache(resString);
        }
        return result;
    }
}
