/*
 * Parses a reply into a ListContentBean through ResponseParser.parseScheduleList, with a flag from
 * isCacheEnabled passed along. fromResponse caches the raw text of network replies that are valid
 * and non-empty. parseResponse2Bean only parses.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.bean.ListContentBean;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ListContentCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) fromResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseBody) {
        return (T) fromJson(responseBody);
    }

    public ListContentBean fromResponse(Response response) throws Exception {
        String responseBody = response.body().string();
        ListContentBean result = fromJson(responseBody);
        // Caching needs a valid result with at least one item. A valid but empty list is returned
        // without being cached.
        if (ResponseChecker.isValid(result) && ListUtil.isNotEmpty(result.items)) {
            writeToCache(responseBody);
        }
        return result;
    }

    public ListContentBean fromJson(String json) {
        // isCacheEnabled is read on each parse and passed straight to the parser.
        return ResponseParser.parseScheduleList(json, isCacheEnabled());
    }

    /**
     * Defaults to false, and subclasses override it to change the flag given to parseScheduleList.
     */
    public boolean isCacheEnabled() {
        return false;
    }
}
