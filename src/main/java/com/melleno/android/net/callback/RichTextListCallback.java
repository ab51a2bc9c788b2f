/*
 * Parses a rich-text list with ResponseParser.parseNotesList, using a URL and a type supplied by
 * the subclass. It returns the result without validity checks or caching.
 */
package com.melleno.android.net.callback;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.RichTextList;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class RichTextListCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public RichTextList readResponse(Response response) throws Exception {
        final String responseString = response.body().string();
        return parseBean(responseString);
    }

    public RichTextList parseBean(final String responseStr) {
        // getUrl and getType are called on every parse, including parses of strings passed to
        // parseResponse2Bean, so both must be ready before any input arrives.
        return ResponseParser.parseNotesList(responseStr, getUrl(), getType());
    }

    public abstract String getUrl();

    public abstract int getType();
}
