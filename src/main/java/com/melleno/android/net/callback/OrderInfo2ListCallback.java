/*
 * Parses a list of OrderInfo2 items with ListResponse.parseList and the OrderInfo2 class, then
 * hands the raw body to writeToCache when ResponseChecker.isValid accepts the result.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.OrderInfo2;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class OrderInfo2ListCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // The cast is unchecked, so T should be ListResponse<OrderInfo2> or a supertype; a
        // mismatch fails where the value is used.
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public ListResponse<OrderInfo2> parseBean(String responseString) {
        return ListResponse.parseList(responseString, OrderInfo2.class);
    }

    public ListResponse<OrderInfo2> readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        ListResponse<OrderInfo2> result = parseBean(resString);
        if (ResponseChecker.isValid(result)) {
            writeToCache(resString);
        }

        return result;
    }
}
