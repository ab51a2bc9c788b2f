/*
 * Parses a reply into a StatisticsSummary by passing its text to ResponseParser.parseStatistics.
 * The network hook reads the OkHttp body first, while parseResponse2Bean parses a string directly.
 */
package com.melleno.android.net.callback;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.schedule.statistics.StatisticsSummary;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class StatisticsSummaryCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return fromResponse(response);
    }

    @Override
    public Object parseResponse2Bean(String responseBody) {
        return fromJson(responseBody);
    }

    public StatisticsSummary fromResponse(Response response) throws Exception {
        // The body is consumed once here and passed on as text, since it cannot be read again.
        String responseBody = response.body().string();
        return fromJson(responseBody);
    }

    public StatisticsSummary fromJson(String json) {
        return ResponseParser.parseStatistics(json);
    }

}
