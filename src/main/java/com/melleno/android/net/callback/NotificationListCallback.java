/*
 * Parses a reply into a NotificationListResponse through ResponseParser.parseNurseCircleList.
 * fromResponse, used for network replies, also caches the raw text. parseResponse2Bean only
 * parses.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.bean.NotificationListResponse;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class NotificationListCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return fromResponse(response);
    }

    @Override
    public Object parseResponse2Bean(String responseBody) {
        return fromJson(responseBody);
    }

    public NotificationListResponse fromResponse(Response response) throws Exception {
        // The body is read once, and the same string feeds both the parse and writeToCache.
        String responseBody = response.body().string();
        NotificationListResponse result = fromJson(responseBody);
        // Caching needs a valid response with at least one notification. A valid but empty list is
        // returned without being cached.
        if (ResponseChecker.isValid(result) && ListUtil.isNotEmpty(result.notifications)) {
            writeToCache(responseBody);
        }
        return result;
    }

    public NotificationListResponse fromJson(String json) {
        return ResponseParser.parseNurseCircleList(json);
    }

}
