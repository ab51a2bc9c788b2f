/*
 * Parses a reply into a ThemePageResponse with ThemePageResponse.parse, and caches the raw body
 * when ResponseChecker.isValid accepts the result.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.ThemePageResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ThemePageCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // T should be ThemePageResponse or a supertype, as the cast is unchecked.
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public ThemePageResponse parseBean(String responseString) {
        return ThemePageResponse.parse(responseString);
    }

    public ThemePageResponse readResponse(Response response) throws Exception {
        final String responseString = response.body().string();
        ThemePageResponse result = parseBean(responseString);

        // A reply that fails the check is still returned to the caller; only writeToCache is
        // skipped.
        if (ResponseChecker.isValid(result)) {
            writeToCache(responseString);
        }
        return result;
    }
}
