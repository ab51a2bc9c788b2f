package com.melleno.android.net.callback;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.OrderInfo;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Base for callbacks returning the OrderInfo (login session) of a registration step; nothing is cached.
 */
public abstract class RegisterCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return parseResponse2Bean(response.body().string());
    }

    @Override
    public Object parseResponse2Bean(String responseBody) {
        return ResponseParser.parse(responseBody, new OrderInfo());
    }
}
