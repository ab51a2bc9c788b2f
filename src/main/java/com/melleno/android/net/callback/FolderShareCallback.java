/*
 * Parses a share reply into a FolderShareResponse, choosing the folder or file parser by the
 * subclass's isPrimary answer, and caches the raw body when ResponseChecker.isValid accepts the
 * result.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.FolderShareResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class FolderShareCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public FolderShareResponse parseBean(String responseString) {
        FolderShareResponse itemBean;

        // true selects FolderShareResponse.parseFolder and false selects parseFile. The choice is
        // made on each call, so it applies to the network path and the string path alike.
        if (isPrimary()) {
            itemBean = FolderShareResponse.parseFolder(responseString);
        } else {
            itemBean = FolderShareResponse.parseFile(responseString);
        }

        return itemBean;
    }

    public FolderShareResponse readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        FolderShareResponse result = parseBean(resString);
        if (ResponseChecker.isValid(result)) {
            writeToCache(resString);
        }

        return result;
    }

    public abstract boolean isPrimary();

}
