/*
 * Parses a book list with BookListResponse.parseBooksWithMedia into a BookListResponse. The class
 * fixes that type, so no cast is needed. The raw body goes to writeToCache when
 * ResponseChecker.isValid accepts the result.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.BookListResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class MediaBookListCallback extends Callback<BookListResponse> {
    @Override
    public BookListResponse parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public BookListResponse parseResponse2Bean(String responseString) {
        return parseBean(responseString);
    }

    public BookListResponse parseBean(String responseString) {
        return BookListResponse.parseBooksWithMedia(responseString);
    }

    public BookListResponse readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        BookListResponse result = parseBean(resString);
        // No items check is made here, so any result the checker accepts is cached, whatever its
        // size.
        if (ResponseChecker.isValid(result)) {
            writeToCache(resString);
        }

        return result;
    }
}
