/*
 * Parses group membership data keyed by a cache key from the subclass. In local mode the input
 * string comes from ExpModeConfig instead of the response body. Only valid results from the
 * network path are cached.
 */
package com.melleno.android.net.callback;

import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.NoteDetailResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class GroupCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(final String responseStr) {
        return (T) parseBean(responseStr);
    }

    public NoteDetailResponse readResponse(Response response) throws Exception {
        // isLocalMode is called twice in this method, once to choose the input and once before
        // caching. A subclass should return the same answer both times so that the two decisions
        // agree.
        String responseString;

        // In local mode the data comes from a bundled JSON file instead of the network
        if (isLocalMode()) {
            responseString = ExpModeConfig.getFilePath("groupExpMode/group.json");
        } else {
            responseString = response.body().string();
        }
        final NoteDetailResponse noteDetailResponse = parseBean(responseString);
        // The local-mode check keeps the ExpModeConfig string out of the cache. On the network
        // path, only text whose parsed result passes ResponseChecker is written.
        if (!isLocalMode() && ResponseChecker.isValid(noteDetailResponse)) {
            writeToCache(responseString);
        }
        return noteDetailResponse;
    }

    public NoteDetailResponse parseBean(final String responseStr) {
        // getCacheKey is read on every parse, in both local and network mode.
        return ResponseParser.parseGroupMembers(responseStr, getCacheKey());
    }

    public abstract String getCacheKey();

    /**
     * Defaults to false, so the network body is read unless a subclass overrides this.
     */
    public boolean isLocalMode() {
        return false;
    }
}
