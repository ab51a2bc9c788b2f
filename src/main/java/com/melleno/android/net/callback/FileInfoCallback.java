/*
 * Reads the body as a string and parses it with FileInfo.parse; the network path and
 * parseResponse2Bean share parseBean, and neither writes to the cache.
 */
package com.melleno.android.net.callback;

import com.zhy.http.okhttp.callback.Callback;

import com.melleno.android.bean.FileInfo;

import okhttp3.Response;

public abstract class FileInfoCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // T must be FileInfo or a supertype, since the cast is unchecked.
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public FileInfo parseBean(String responseString) {
        return FileInfo.parse(responseString);
    }

    public FileInfo readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        return parseBean(resString);
    }
}
