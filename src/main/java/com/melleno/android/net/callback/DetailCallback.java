/*
 * Reads the whole response body and parses it into a DetailBean with
 * ResponseParser.parseActionResult, with no cache step; parseResponse2Bean runs the same parser on
 * text already in hand.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.DetailBean;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class DetailCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public DetailBean parseBean(String responseString) {
        return ResponseParser.parseActionResult(responseString);
    }

    public DetailBean readResponse(Response response) throws Exception {
        // ResponseBody.string reads the body to its end and can be consumed only once.
        String responseString = response.body().string();
        return parseBean(responseString);
    }
}
