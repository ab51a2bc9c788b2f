/*
 * Parses a list of NurseCircle items with ListResponse.parseList and the NurseCircle class, then
 * caches the raw body when ResponseChecker.isValid accepts the result. No items check is made, so
 * an accepted empty list is cached too.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.NurseCircle;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class NurseCircleListCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public ListResponse<NurseCircle> parseBean(String responseString) {
        return ListResponse.parseList(responseString, NurseCircle.class);
    }

    public ListResponse<NurseCircle> readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        // Parsing comes first, so the cache gets only text that the parser turned into a result
        // the checker accepts.
        ListResponse<NurseCircle> result = parseBean(resString);

        if (ResponseChecker.isValid(result)) {
            writeToCache(resString);
        }
        return result;
    }
}
