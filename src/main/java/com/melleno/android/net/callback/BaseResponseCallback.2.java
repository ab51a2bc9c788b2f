package com.melleno.android.net.callback;

import com.melleno.android.bean.BaseResponse;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Callback for a plain BaseResponse parsed from text; used where only the status is needed and
 * nothing is cached.
 */
public abstract class BaseResponseCallback extends Callback<BaseResponse> {
    @Override
    public BaseResponse parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public BaseResponse parseResponse2Bean(String responseString) {
        return parseBean(responseString);
    }

    public BaseResponse parseBean(String responseString) {
        BaseResponse itemBean = ResponseParser.parseBaseResponseText(responseString);
        return itemBean;
    }

    public BaseResponse readResponse(Response response) throws Exception {
        // Consumes the body; it can't be read a second time.
        final String resString = response.body().string();

        return parseBean(resString);
    }
}
