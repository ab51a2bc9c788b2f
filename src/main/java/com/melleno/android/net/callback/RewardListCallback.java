/*
 * Parses a reply into a ListResponse of Reward items through ListResponse.parseList. fromResponse,
 * the network path, also caches the raw text. parseResponse2Bean parses only.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.Reward;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class RewardListCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return fromResponse(response);
    }

    @Override
    public Object parseResponse2Bean(String responseBody) {
        return fromJson(responseBody);
    }

    public ListResponse<Reward> fromResponse(Response response) throws Exception {
        // The body can be read once, so this one string is used for parsing and for caching.
        String responseBody = response.body().string();
        ListResponse<Reward> result = fromJson(responseBody);
        // A reply is cached only when it is valid and has at least one reward. A valid but empty
        // page is returned uncached.
        if (ResponseChecker.isValid(result) && ListUtil.isNotEmpty(result.items)) {
            writeToCache(responseBody);
        }
        return result;
    }

    public ListResponse<Reward> fromJson(String json) {
        return ListResponse.parseList(json, Reward.class);
    }
}
