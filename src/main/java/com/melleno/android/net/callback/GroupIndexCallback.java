/*
 * Builds a MessageListResponse2 through MessageListResponse2.parse. The text comes either from the
 * network reply or, when isLocalMode is true, from ExpModeConfig. Only network replies that parse
 * as valid are written to the cache.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.MessageListResponse2;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class GroupIndexCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) fromResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseBody) {
        return (T) fromJson(responseBody);
    }

    public MessageListResponse2 fromResponse(Response response) throws Exception {
        String responseBody;
        // In local mode the network body is left unread. The string returned by
        // ExpModeConfig.getFilePath for "groupExpMode/group_index.json" is parsed in its place.
        if (isLocalMode()) {
            responseBody = ExpModeConfig.getFilePath("groupExpMode/group_index.json");
        } else {
            responseBody = response.body().string();
        }
        MessageListResponse2 result = fromJson(responseBody);
        // isLocalMode is checked again so that local text never reaches writeToCache, even when it
        // parses as valid.
        if (!isLocalMode() && ResponseChecker.isValid(result)) {
            writeToCache(responseBody);
        }
        return result;
    }

    public MessageListResponse2 fromJson(String json) {
        return MessageListResponse2.parse(json);
    }

    /**
     * Defaults to false, so the network body is used unless a subclass overrides this.
     */
    public boolean isLocalMode() {
        return false;
    }

}
