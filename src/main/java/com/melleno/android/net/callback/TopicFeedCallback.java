/*
 * Parses a topic feed into a NoteListResponse2 through ResponseParser.parseTopicFeed, and caches
 * the raw text only for a network response that is valid and has notes. A subclass returning true
 * from isLocal switches readResponse away from the response body to a string from ExpModeConfig,
 * which is never cached.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.bean.NoteListResponse2;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class TopicFeedCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public NoteListResponse2 parseBean(String responseString) {
        return ResponseParser.parseTopicFeed(responseString);
    }

    public NoteListResponse2 readResponse(Response response) throws Exception {
        final String resString;
        if (isLocal()) {
            String assetFilePath = ExpModeConfig.getFilePath("groupExpMode/group_dynamic.json");
            resString = assetFilePath;
        } else {
            resString = response.body().string();
        }

        NoteListResponse2 result = parseBean(resString);
        // Three gates: not local, valid, and a non-empty notes list. A valid page with zero notes
        // therefore leaves the cache as it was.
        if (!isLocal() && ResponseChecker.isValid(result) && ListUtil.isNotEmpty(result.notes)) {
            writeToCache(resString);
        }

        return result;
    }

    public boolean isLocal() {
        return false;
    }
}
