/*
 * Parses a calendar group-users response using the subclass's Context and URL. The raw body is
 * cached only when the result is valid and has at least one group user. Subclasses must supply
 * getUrl and getContext, which parseBean reads on every parse, including direct string parses.
 */
package com.melleno.android.net.callback;

import android.content.Context;

import com.common.util.ListUtil;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.CalendarDataResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class CalendarGroupUsersCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public CalendarDataResponse readResponse(Response response) throws Exception {
        // The single read of the body feeds both the parser and the cache write, since the body
        // cannot be read a second time.
        final String responseString = response.body().string();
        final CalendarDataResponse calendarDataResponse = parseBean(responseString);
        // A valid response with an empty groupUsers list is still returned to the caller but is
        // not written to the cache.
        if (ResponseChecker.isValid(calendarDataResponse)
                && ListUtil.isNotEmpty(calendarDataResponse.groupUsers)) {
            writeToCache(responseString);
        }
        return calendarDataResponse;
    }

    public CalendarDataResponse parseBean(final String responseStr) {
        return ResponseParser.parseScheduleGroupsWithCalendar(responseStr, getContext(), getUrl());
    }

    public abstract String getUrl();

    public abstract Context getContext();
}
