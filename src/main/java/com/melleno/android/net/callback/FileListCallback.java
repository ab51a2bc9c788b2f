/*
 * Parses a file list reply with FileListResponse.parseFileList, and caches the raw body only when
 * the result is valid and holds items.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.bean.FileListResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class FileListCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public FileListResponse parseBean(String responseString) {
        return FileListResponse.parseFileList(responseString);
    }

    public FileListResponse readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        FileListResponse result = parseBean(resString);
        // Both tests must pass, so a valid reply with an empty items list is returned but not
        // cached; with && the items field is read only after isValid has accepted the result.
        if (ResponseChecker.isValid(result) && ListUtil.isNotEmpty(result.items)) {
            writeToCache(resString);
        }

        return result;
    }
}
