/*
 * Parses a response into a LinkList with ResponseParser.parseDrugItemList. readResponse caches the
 * raw JSON only for a result that ResponseChecker accepts, while parseResponse2Bean parses a given
 * string with no caching. Both paths use decodeBean, so the same text yields the same bean.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.LinkList;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 自定义封装，负责将网络请求返回的JSON封装成JavaBean
 */
public abstract class DrugListCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);

    }

    @Override
    public Object parseResponse2Bean(String data) {
        return decodeBean(data);
    }


    public LinkList readResponse(Response response) throws Exception {
        String json = response.body().string();
        LinkList drugItemList = decodeBean(json);
        // Invalid results still go back to the callback.
        if (ResponseChecker.isValid(drugItemList)) {
            writeToCache(json);
        }
        return drugItemList;
    }

    public LinkList decodeBean(String data) {
        return ResponseParser.parseDrugItemList(data);
    }
}
