/*
 * Parses a reply into a PayOrder through PayOrder.parse. The network hook reads the OkHttp body
 * through fromResponse, and parseResponse2Bean parses a string directly.
 */
package com.melleno.android.net.callback;

import com.melleno.android.pay.PayOrder;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class PayOrderCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // This cast is unchecked. T must be PayOrder or a supertype of it.
        return (T) fromResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseBody) {
        return (T) fromJson(responseBody);
    }

    public PayOrder fromResponse(Response response) throws Exception {
        String responseBody = response.body().string();
        return fromJson(responseBody);
    }

    public PayOrder fromJson(String json) {
        return PayOrder.parse(json);
    }

}
