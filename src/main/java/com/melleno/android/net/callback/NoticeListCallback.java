/*
 * Parses a list of Notice items with ListResponse.parseList, reorders them with
 * MessageUtils.moveSystemMessagesFirst, and caches the raw body when ResponseChecker.isValid
 * accepts the result.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.Notice;
import com.melleno.android.utils.MessageUtils;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class NoticeListCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public ListResponse<Notice> parseBean(String responseString) {
        ListResponse<Notice> result = ListResponse.parseList(responseString, Notice.class);
        // The null check keeps the reorder away from a failed parse. The string path and the
        // network path both get the reordered list.
        if (result != null) {
            result.items = MessageUtils.moveSystemMessagesFirst(result.items);
        }
        return result;
    }

    public ListResponse<Notice> readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        ListResponse<Notice> result = parseBean(resString);
        if (ResponseChecker.isValid(result)) {
            // The raw text is cached, not the reordered list, so any parse of that text through
            // parseBean runs the reorder again.
            writeToCache(resString);
        }

        return result;
    }
}
