/*
 * Parses a login response into an OrderInfo with ResponseParser.parseLogin; the result goes back
 * as parsed, with no validity check and no caching.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.OrderInfo;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class LoginCallback extends Callback<OrderInfo> {
    @Override
    public OrderInfo parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public OrderInfo parseResponse2Bean(String responseString) {
        return parseBean(responseString);
    }

    public OrderInfo parseBean(String responseString) {
        return ResponseParser.parseLogin(responseString);
    }

    public OrderInfo readResponse(Response response) throws Exception {
        // The whole body is read as one string; readResponse and parseResponse2Bean then share
        // parseBean.
        String responseString = response.body().string();

        return parseBean(responseString);
    }
}
