package com.melleno.android.net.callback;

import com.melleno.android.bean.BookItemBean;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Callback for a BookItemBean that writes each response holding a book to the cache.
 */
public abstract class BookItemCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public BookItemBean parseBean(String responseString) {
        return ResponseParser.parseBookDetail(responseString);
    }

    public BookItemBean readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        BookItemBean result = parseBean(resString);
        // Only a reply that parses into a book is cached, so a good cached copy is kept.
        if (result != null) {
            writeToCache(resString);
        }
        return result;
    }
}
