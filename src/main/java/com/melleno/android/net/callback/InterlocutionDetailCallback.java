/*
 * Parses a reply into an InterlocutionDetail through InterlocutionDetail.parse. fromResponse, the
 * network path, also passes the raw text to writeToCache when the result is valid.
 * parseResponse2Bean parses only.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.InterlocutionDetail;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class InterlocutionDetailCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return fromResponse(response);
    }

    @Override
    public Object parseResponse2Bean(String responseBody) {
        return fromJson(responseBody);
    }

    public InterlocutionDetail fromResponse(Response response) throws Exception {
        // OkHttp bodies can be consumed once, so this string serves both the parse and the cache
        // write.
        String responseBody = response.body().string();
        InterlocutionDetail result = fromJson(responseBody);
        // An invalid result is still returned to the caller but is not cached.
        if (ResponseChecker.isValid(result)) {
            writeToCache(responseBody);
        }
        return result;
    }

    public InterlocutionDetail fromJson(String json) {
        return InterlocutionDetail.parse(json);
    }
}
