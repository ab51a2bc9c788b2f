/*
 * Parses a reply into a CategoryListResponse through ResponseParser.parseInterlocutionCategories.
 * fromResponse, used for network replies, also caches the raw text. parseResponse2Bean only
 * parses, so text handled through it is not written to the cache again.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.bean.CategoryListResponse;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class CategoryListCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return fromResponse(response);
    }

    @Override
    public Object parseResponse2Bean(String responseBody) {
        return fromJson(responseBody);
    }

    public CategoryListResponse fromResponse(Response response) throws Exception {
        // The body is read once, and that one string serves both the parse and the cache write.
        String responseBody = response.body().string();
        CategoryListResponse result = fromJson(responseBody);
        // Caching needs a valid response with at least one category. A valid but empty category
        // list is returned without going to writeToCache.
        if (ResponseChecker.isValid(result) && ListUtil.isNotEmpty(result.categories)) {
            writeToCache(responseBody);
        }
        return result;
    }

    public CategoryListResponse fromJson(String json) {
        return ResponseParser.parseInterlocutionCategories(json);
    }

}
