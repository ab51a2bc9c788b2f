/*
 * Parses a reply into a NewsPage with ResponseParser.parseCommentPage and the subclass's getKey. A
 * subclass can override isLocal and getAssetPath so that the text from
 * ExpModeConfig.getCommentsFilePath is parsed instead of the response body. Nothing is cached on
 * either path.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.NewsPage;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class NewsPageCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public NewsPage parseBean(String responseString) {
        return ResponseParser.parseCommentPage(responseString, getKey());
    }

    public NewsPage readResponse(Response response) throws Exception {
        final String resString;
        // When isLocal is true, the response body is not read at all.
        if (isLocal()) {
            String assetFilePath = ExpModeConfig.getCommentsFilePath(getAssetPath());
            resString = assetFilePath;
        } else {
            resString = response.body().string();
        }

        return parseBean(resString);
    }

    public abstract String getKey();

    public boolean isLocal() {
        return false;
    }

    /**
     * If a subclass overrides isLocal to return true but leaves this method alone, this default
     * null is what ExpModeConfig.getCommentsFilePath receives.
     */
    public String getAssetPath() {
        return null;
    }
}
