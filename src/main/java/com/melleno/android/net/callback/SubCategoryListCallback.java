/*
 * Parses a category list into a SubCategoryList with ResponseParser.parseExamCategoryList, and
 * caches the raw body only when the result is valid and has a non-empty items list.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.bean.SubCategoryList;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class SubCategoryListCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public SubCategoryList parseBean(String responseString) {
        return ResponseParser.parseExamCategoryList(responseString);
    }

    public SubCategoryList readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        SubCategoryList result = parseBean(resString);
        // A valid reply with no items is returned to the caller but kept out of the cache; &&
        // keeps items from being read before isValid passes.
        if (ResponseChecker.isValid(result) && ListUtil.isNotEmpty(result.items)) {
            writeToCache(resString);
        }

        return result;
    }
}
