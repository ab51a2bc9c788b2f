/*
 * Parses a category list into an ItemListBean with ResponseParser.parseCategoryList; the type is
 * fixed to ItemListBean, so no cast is made. On the network path the raw body is cached only when
 * the result is valid and has items.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.bean.ItemListBean;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ItemListCallback extends Callback<ItemListBean> {
    @Override
    public ItemListBean parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public ItemListBean parseResponse2Bean(String responseString) {
        return parseBean(responseString);
    }

    public ItemListBean parseBean(String responseString) {
        return ResponseParser.parseCategoryList(responseString);
    }

    public ItemListBean readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        ItemListBean result = parseBean(resString);
        // An empty items list is still returned to the caller but does not reach writeToCache.
        if (ResponseChecker.isValid(result) && ListUtil.isNotEmpty(result.items)) {
            writeToCache(resString);
        }

        return result;
    }
}
