/*
 * Turns an HTTP response, or a response string passed in directly, into an ActivityResponse
 * through one shared parse path, and never writes anything to the cache.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.ActivityResponse;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ActivityCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    /**
     * Reads the whole body into a string once, because an OkHttp body can be consumed only once.
     * It then hands the string to parseBean, so network input and string input end up in the same
     * parser.
     */
    public ActivityResponse readResponse(Response response) throws Exception {
        final String responseString = response.body().string();
        return parseBean(responseString);
    }

    public ActivityResponse parseBean(final String responseStr) {
        return ActivityResponse.fromJson(responseStr);
    }
}
