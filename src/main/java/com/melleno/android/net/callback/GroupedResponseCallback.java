/*
 * Parses a reply into a GroupedResponse through ResponseParser.parseSectionList. fromResponse also
 * caches the raw text of network replies, while parseResponse2Bean only parses. The class fixes
 * its type parameter to GroupedResponse, so no casts are needed.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.GroupedResponse;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class GroupedResponseCallback extends Callback<GroupedResponse> {
    @Override
    public GroupedResponse parseNetworkResponse(Response response) throws Exception {
        return fromResponse(response);
    }

    @Override
    public GroupedResponse parseResponse2Bean(String responseBody) {
        return fromJson(responseBody);
    }

    public GroupedResponse fromResponse(Response response) throws Exception {
        // The body is read once, and this string is reused for both parsing and caching.
        String responseBody = response.body().string();
        GroupedResponse result = fromJson(responseBody);
        // Only validity is checked here, with no test for empty content. Any result
        // ResponseChecker accepts is cached.
        if (ResponseChecker.isValid(result)) {
            writeToCache(responseBody);
        }
        return result;
    }

    public GroupedResponse fromJson(String json) {
        return ResponseParser.parseSectionList(json);
    }
}
