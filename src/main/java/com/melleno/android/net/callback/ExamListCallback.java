/*
 * Parses an exam list with ResponseParser.parseExamPaperList and caches the raw body whenever
 * ResponseChecker accepts the result, without checking whether the list holds any entries.
 */
package com.melleno.android.net.callback;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.ExamListBean;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ExamListCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public ExamListBean readResponse(Response response) throws Exception {
        final String responseString = response.body().string();
        final ExamListBean examListBean = parseBean(responseString);
        // Validity alone decides caching here. The list callbacks that also test for a non-empty
        // list would skip a response that has no items, but this one still caches it.
        if (ResponseChecker.isValid(examListBean)) {
            writeToCache(responseString);
        }

        return examListBean;
    }

    public ExamListBean parseBean(final String responseStr) {
        return ResponseParser.parseExamPaperList(responseStr);
    }
}
