/*
 * Parses a category reply into a CategoryResult with ResponseParser.parseExamCategoryResult. On
 * the network path the body is read once as a string, parsed, and handed to writeToCache only if
 * ResponseChecker.isValid accepts the result.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.CategoryResult;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class CategoryResultCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // The cast to T is unchecked, so a subclass must set T to CategoryResult or a supertype,
        // or the mismatch fails where the value is used.
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public CategoryResult parseBean(String responseString) {
        return ResponseParser.parseExamCategoryResult(responseString);
    }

    public CategoryResult readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        CategoryResult result = parseBean(resString);
        if (ResponseChecker.isValid(result)) {
            writeToCache(resString);
        }

        return result;
    }
}
