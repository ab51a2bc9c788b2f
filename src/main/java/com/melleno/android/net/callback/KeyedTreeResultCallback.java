/*
 * Decodes a response into a TreeResultBean through ResponseParser.parseExamList, keyed by the
 * string each subclass returns from getKey. parseNetworkResponse and parseResponse2Bean both end
 * in decodeBean, so live text and stored text are parsed the same way.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.bean.TreeResultBean;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 带Key参数，进行网络缓存的callback抽象类，负责将网络返回的数据包装成JavaBean.
 */
public abstract class KeyedTreeResultCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {

        return readResponse(response);


    }

    @Override
    public Object parseResponse2Bean(String data) {
        return decodeBean(data);
    }

    public TreeResultBean readResponse(Response response) throws Exception {
        String json = response.body().string();
        TreeResultBean resultBean = decodeBean(json);

        // Caching needs both a valid bean and a non-empty nodes list. A reply that is accepted but
        // has no nodes is returned and is never written to cache.
        if (ResponseChecker.isValid(resultBean) && ListUtil.isNotEmpty(resultBean.nodes)) {
            writeToCache(json);

        }
        return resultBean;
    }

    public TreeResultBean decodeBean(String data) {
        return ResponseParser.parseExamList(data, getKey());
    }

    /**
     * 获取key
     */
    public abstract String getKey();

}
