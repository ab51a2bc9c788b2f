/*
 * Parses an exam paper result into an ExamPaperBean and returns it as the caller's type T. Nothing
 * is validated or cached.
 */
package com.melleno.android.net.callback;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.ExamPaperBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ExamPaperCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // The cast is unchecked, so T must be ExamPaperBean or a supertype of it. Otherwise a
        // ClassCastException appears where the caller uses the result.
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(final String responseStr) {
        return (T) parseBean(responseStr);
    }

    public ExamPaperBean readResponse(Response response) throws Exception {
        final String responseString = response.body().string();
        return parseBean(responseString);
    }

    public ExamPaperBean parseBean(final String responseStr) {
        return ResponseParser.parseExamPaperResult(responseStr);
    }
}
