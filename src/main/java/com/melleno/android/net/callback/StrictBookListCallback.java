/*
 * Parses a book list with BookListResponse.parseBookList, passing the subclass's isStrict flag,
 * and caches the raw body when ResponseChecker.isValid accepts the result.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.BookListResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class StrictBookListCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public BookListResponse parseBean(String responseString) {
        return BookListResponse.parseBookList(responseString, isStrict());
    }

    public BookListResponse readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        BookListResponse result = parseBean(resString);
        if (ResponseChecker.isValid(result)) {
            writeToCache(resString);
        }

        return result;
    }

    /**
     * Asked on every parse, so the flag applies alike to text from the network and to text given
     * to parseResponse2Bean.
     */
    public abstract boolean isStrict();
}
