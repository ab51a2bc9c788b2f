/*
 * Parses a reply into a ListResponse of AnswerSummary items through ListResponse.parseList. Only
 * network replies go through fromResponse, which also hands the raw text to writeToCache.
 * parseResponse2Bean only parses.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.bean.AnswerSummary;
import com.melleno.android.bean.ListResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class AnswerSummaryListCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return fromResponse(response);
    }

    @Override
    public Object parseResponse2Bean(String responseBody) {
        return fromJson(responseBody);
    }

    public ListResponse<AnswerSummary> fromResponse(Response response) throws Exception {
        // The body can be read once, so the same string is used both for parsing and for caching.
        String responseBody = response.body().string();
        ListResponse<AnswerSummary> result = fromJson(responseBody);
        // A reply is cached only if it is valid and has at least one item. A valid but empty page
        // is returned without touching writeToCache.
        if (ResponseChecker.isValid(result) && ListUtil.isNotEmpty(result.items)) {
            writeToCache(responseBody);
        }
        return result;
    }

    public ListResponse<AnswerSummary> fromJson(String json) {
        return ListResponse.parseList(json, AnswerSummary.class);
    }
}
