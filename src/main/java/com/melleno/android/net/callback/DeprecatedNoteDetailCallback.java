/*
 * A deprecated base class that parses a note-detail response through ResponseParser using a cache
 * key from the subclass. It writes the raw text to the cache when the result is valid. The same
 * parseBean path serves both network bodies and strings passed to parseResponse2Bean.
 */
package com.melleno.android.net.callback;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.NoteDetailResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

@Deprecated
public abstract class DeprecatedNoteDetailCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public NoteDetailResponse readResponse(Response response) throws Exception {
        final String responseString = response.body().string();
        final NoteDetailResponse noteDetailResponse = parseBean(responseString);
        // A result that fails ResponseChecker is still returned, but it is not written to the
        // cache.
        if (ResponseChecker.isValid(noteDetailResponse)) {
            writeToCache(responseString);
        }
        return noteDetailResponse;
    }

    public NoteDetailResponse parseBean(final String responseStr) {
        // getCacheKey is called on every parse, so the key must already be available when the
        // first response or string arrives.
        return ResponseParser.parseGroupMembersPage(responseStr, getCacheKey());
    }

    public abstract String getCacheKey();
}
