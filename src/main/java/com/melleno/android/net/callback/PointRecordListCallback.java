/*
 * Parses a list of PointRecord items with ListResponse.parseList, and caches the raw body only
 * when the result is valid and its items list is not empty.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.PointRecord;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class PointRecordListCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public ListResponse<PointRecord> parseBean(String responseString) {
        return ListResponse.parseList(responseString, PointRecord.class);
    }

    public ListResponse<PointRecord> readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        ListResponse<PointRecord> result = parseBean(resString);
        // With && the items list is read only after isValid accepts the result. A valid but empty
        // list is returned without being cached.
        if (ResponseChecker.isValid(result) && ListUtil.isNotEmpty(result.items)) {
            writeToCache(resString);
        }

        return result;
    }
}
