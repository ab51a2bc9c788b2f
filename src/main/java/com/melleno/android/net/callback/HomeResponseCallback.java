/*
 * Follows the same read, decode and cache path as the flagged home callback, but decodes through
 * HomeResponse.parse with no flag, so subclasses have nothing to override. readResponse reads the
 * body text, decodes it, and passes it to writeToCache only when ResponseChecker.isValid accepts
 * the bean.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.HomeResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
* 自定义封装，负责将网络请求返回的数据封装成JavaBean.
 */
public abstract class HomeResponseCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {

        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(String data) {
        return decodeBean(data);
    }

    public HomeResponse readResponse(Response response) throws Exception {
        String json = response.body().string();
        HomeResponse homeResponse = decodeBean(json);
        if (ResponseChecker.isValid(homeResponse)) {
            writeToCache(json);
        }
        return homeResponse;
    }

    public HomeResponse decodeBean(String data) {
        return HomeResponse.parse(data);
    }
}
