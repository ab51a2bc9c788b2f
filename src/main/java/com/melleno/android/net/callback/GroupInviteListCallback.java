/*
 * Parses a group invite response into a NoteListResponse with ResponseParser.parseGroupInvites,
 * through readResponse for a network response or parseResponse2Bean for a string. Nothing is
 * checked for validity and nothing is written to the cache.
 */
package com.melleno.android.net.callback;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.NoteListResponse;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Typed as Callback<NoteListResponse>, so no casts are needed on the way out.
 */
public abstract class GroupInviteListCallback extends Callback<NoteListResponse> {
    @Override
    public NoteListResponse parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public NoteListResponse parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public NoteListResponse readResponse(Response response) throws Exception {
        final String responseString = response.body().string();
        return parseBean(responseString);
    }

    public NoteListResponse parseBean(final String responseStr) {
        return ResponseParser.parseGroupInvites(responseStr);
    }
}
