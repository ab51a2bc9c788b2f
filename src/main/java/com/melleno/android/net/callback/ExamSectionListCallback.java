/*
 * Parses an exam section list with ResponseParser.parseIdentityGroups. It writes the raw body to
 * the cache only when the result is valid and its sections list is non-empty.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.ExamListResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ExamSectionListCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public ExamListResponse readResponse(Response response) throws Exception {
        // The body is read once into a string, which serves both as the parser's input and as the
        // cached text.
        final String responseString = response.body().string();
        final ExamListResponse examListResponse = parseBean(responseString);
        // For example, a valid response with zero sections is returned to the caller unchanged but
        // leaves the cache unwritten.
        if (ResponseChecker.isValid(examListResponse)
                && ListUtil.isNotEmpty(examListResponse.sections)) {
            writeToCache(responseString);
        }

        return examListResponse;
    }

    public ExamListResponse parseBean(final String responseStr) {
        return ResponseParser.parseIdentityGroups(responseStr);
    }
}
