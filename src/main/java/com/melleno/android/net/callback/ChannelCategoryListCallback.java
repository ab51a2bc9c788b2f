/*
 * Turns a channel-market response into a CategoryList through ResponseParser, and hands the raw
 * text to writeToCache only when ResponseChecker accepts the parsed result. Network responses come
 * in through parseNetworkResponse and readResponse, while text already in hand goes through
 * parseResponse2Bean; both paths meet in parseBean.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.CategoryList;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Callback for the channel market's CategoryList (the categories list); valid responses are cached
 * as raw text.
 */
public abstract class ChannelCategoryListCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // Unchecked cast: T must be CategoryList or a supertype of it, or the caller gets a
        // ClassCastException.
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public CategoryList parseBean(String responseString) {
        return ResponseParser.parseChannelCategories(responseString);
    }

    public CategoryList readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        CategoryList result = parseBean(resString);
        if (ResponseChecker.isValid(result)) {
            writeToCache(resString);
        }

        return result;
    }
}
