/*
 * Turns an OkHttp response into a BookListResponse through BookListResponse.parseBooks, and caches
 * the raw body when ResponseChecker.isValid accepts the result. The network path and
 * parseResponse2Bean both go through parseBean, so they give the same type.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.BookListResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class BookListCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public BookListResponse parseBean(String responseString) {
        return BookListResponse.parseBooks(responseString);
    }

    public BookListResponse readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        BookListResponse result = parseBean(resString);
        // The cache write waits on the check, so a reply that fails it is still returned but never
        // reaches writeToCache.
        if (ResponseChecker.isValid(result)) {
            writeToCache(resString);
        }

        return result;
    }
}
