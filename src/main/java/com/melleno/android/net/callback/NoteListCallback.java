/*
 * Parses a list of NoteItem entries with ListResponse.parseList and caches the raw body only when
 * the result is valid and its items list is non-empty.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.NoteItem;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class NoteListCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return fromResponse(response);
    }

    @Override
    public Object parseResponse2Bean(String responseBody) {
        return fromJson(responseBody);
    }

    public ListResponse<NoteItem> fromResponse(Response response) throws Exception {
        // The same body string is used both for parsing and, when the checks pass, for caching, so
        // the body is read only once.
        String responseBody = response.body().string();
        ListResponse<NoteItem> result = fromJson(responseBody);
        // For example, a valid page with zero items is returned to the caller but is not written
        // to the cache.
        if (ResponseChecker.isValid(result) && ListUtil.isNotEmpty(result.items)) {
            writeToCache(responseBody);
        }
        return result;
    }

    public ListResponse<NoteItem> fromJson(String json) {
        return ListResponse.parseList(json, NoteItem.class);
    }
}
