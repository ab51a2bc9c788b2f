/*
 * Parses a folder listing into a FileListResponse through FileListResponse.parseFolderList. The
 * class fixes its type to FileListResponse, so no cast is needed. The raw body is cached only when
 * the result is valid and its items list is not empty.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.bean.FileListResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class FolderListCallback extends Callback<FileListResponse> {
    @Override
    public FileListResponse parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public FileListResponse parseResponse2Bean(String responseString) {
        return parseBean(responseString);
    }

    public FileListResponse parseBean(String responseString) {
        return FileListResponse.parseFolderList(responseString);
    }

    /**
     * The body is read once, and that one string feeds both the parser and the cache write.
     */
    public FileListResponse readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        FileListResponse result = parseBean(resString);
        if (ResponseChecker.isValid(result) && ListUtil.isNotEmpty(result.items)) {
            writeToCache(resString);
        }

        return result;
    }
}
