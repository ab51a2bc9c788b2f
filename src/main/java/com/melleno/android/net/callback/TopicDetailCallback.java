/*
 * Parses a reply into a TopicDetail with ResponseParser.parseTopicDetail. A subclass can override
 * isLocal and getAssetPath so that the text from ExpModeConfig.getGroupFilePath is parsed in place
 * of the response body. The raw body is cached only on the network path, and only when
 * ResponseChecker.isValid accepts the result.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.TopicDetail;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class TopicDetailCallback extends Callback<TopicDetail> {
    @Override
    public TopicDetail parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public TopicDetail parseResponse2Bean(String responseString) {
        return parseBean(responseString);
    }

    public TopicDetail parseBean(String responseString) {
        return ResponseParser.parseTopicDetail(responseString);
    }

    public TopicDetail readResponse(Response response) throws Exception {
        final String resString;
        if (isLocal()) {
            String assetFilePath = ExpModeConfig.getGroupFilePath(getAssetPath());
            resString = assetFilePath;
        } else {
            resString = response.body().string();
        }

        TopicDetail result = parseBean(resString);
        // isLocal is tested first, so text from the local branch is never written to the cache,
        // even when it parses into a valid result.
        if (!isLocal() && ResponseChecker.isValid(result)) {
            writeToCache(resString);
        }

        return result;
    }

    public boolean isLocal() {
        return false;
    }

    public String getAssetPath() {
        return null;
    }
}
