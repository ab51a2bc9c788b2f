/*
 * Reads the reply body and parses it into a TextBean with ResponseParser.parseCodeResult; this
 * callback writes nothing to the cache.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.TextBean;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class TextCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public TextBean parseBean(String responseString) {
        return ResponseParser.parseCodeResult(responseString);
    }

    public TextBean readResponse(Response response) throws Exception {
        // ResponseBody.string reads the whole body and closes it, so this is the only read.
        final String resString = response.body().string();
        return parseBean(resString);
    }
}
