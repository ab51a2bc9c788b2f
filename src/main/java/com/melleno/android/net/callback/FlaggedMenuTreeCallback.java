/*
 * Decodes a response into a MenuTree through ResponseParser.parseMenuTree, passing the flag that
 * each subclass must supply from isCacheable. parseNetworkResponse handles a live response and
 * parseResponse2Bean handles text already in hand, and both share decodeBean.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.MenuTree;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 带Flag标志的callback抽象类，负责将网络返回的JSON包装成JavaBean
 */
public abstract class FlaggedMenuTreeCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(String data) {
        return decodeBean(data);
    }

    /**
     * 传给解析方法的标志
     */
    public abstract boolean isCacheable();

    public MenuTree readResponse(Response response) throws Exception {
        String jsondata = response.body().string();
        MenuTree menuTree = decodeBean(jsondata);
        // Only a bean that passes ResponseChecker.isValid has its raw JSON written to cache. A
        // rejected bean is still returned to the caller.
        if (ResponseChecker.isValid(menuTree)) {
            writeToCache(jsondata);
        }
        return menuTree;
    }

    public MenuTree decodeBean(String data) {
        return ResponseParser.parseMenuTree(data,isCacheable());
    }

}
