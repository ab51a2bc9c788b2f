package com.melleno.android.net.callback;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.ExamPaperBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Base for callbacks returning an ExamPaperBean; this class does no caching, so every load is
 * parsed straight from the response.
 */
public abstract class ExamPaperCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public ExamPaperBean readResponse(Response response) throws Exception {
        final String responseString = response.body().string();
        return parseBean(responseString);
    }

    public ExamPaperBean parseBean(final String responseStr) {
        return ResponseParser.parseExamResult(responseStr);
    }
}
