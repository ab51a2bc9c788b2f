/*
 * Parses a feedback list through ResponseParser, passing a page number and a tag-click listener
 * taken from overridable hooks. The raw text is cached whenever the result is valid.
 */
package com.melleno.android.net.callback;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.at.TagSpan.OnTagClickListener;
import com.melleno.android.bean.FeedbackListResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class FeedbackListCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public FeedbackListResponse readResponse(Response response) throws Exception {
        final String responseString = response.body().string();
        final FeedbackListResponse feedbackListResponse = parseBean(responseString);
        // There is no emptiness test here, so a valid response with no entries is still cached.
        if (ResponseChecker.isValid(feedbackListResponse)) {
            writeToCache(responseString);
        }

        return feedbackListResponse;
    }

    public FeedbackListResponse parseBean(final String responseStr) {
        // Both hooks are read again on every parse, including parses of strings passed to
        // parseResponse2Bean.
        return ResponseParser.parseArticleList(responseStr, getPage(), getParams());
    }

    /**
     * getPage defaults to -1 and getParams to null. Both reach the parser unchanged unless a
     * subclass overrides them to pass other values.
     */
    public int getPage() {
        return -1;
    }

    public OnTagClickListener<String> getParams() {
        return null;
    }
}
