/*
 * Parses a response into a list of strings with ResponseParser.parseStringList and caches the raw
 * body only when ListUtil reports that the list is not empty.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class StringListCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public List<String> readResponse(Response response) throws Exception {
        // The body is read a single time, and the same string is used for parsing and for caching.
        final String responseString = response.body().string();
        final List<String> stringList = parseBean(responseString);

        // No ResponseChecker step is used here. The cache write depends only on
        // ListUtil.isNotEmpty, so a list with at least one string is cached.
        if (ListUtil.isNotEmpty(stringList)) {
            writeToCache(responseString);
        }

        return stringList;
    }

    public List<String> parseBean(final String responseStr) {
        return ResponseParser.parseStringList(responseStr);
    }
}
