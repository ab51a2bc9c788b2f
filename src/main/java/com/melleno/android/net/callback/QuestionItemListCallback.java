/*
 * Parses a list of QuestionItem entries with ListResponse.parseList and caches the raw body
 * whenever ResponseChecker accepts the result.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.QuestionItem;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class QuestionItemListCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public ListResponse<QuestionItem> readResponse(Response response) throws Exception {
        // The body is read once into a string, which serves both as the parser's input and as the
        // cached text.
        final String responseString = response.body().string();
        final ListResponse<QuestionItem> listResponse = parseBean(responseString);

        // Only validity is checked. A valid response with an empty items list is still cached,
        // unlike in NoteListCallback.
        if (ResponseChecker.isValid(listResponse)) {
            writeToCache(responseString);
        }

        return listResponse;
    }

    public ListResponse<QuestionItem> parseBean(final String responseStr) {
        final ListResponse<QuestionItem> listResponse = ListResponse.parseList(responseStr,
                QuestionItem.class);
        return listResponse;
    }
}
