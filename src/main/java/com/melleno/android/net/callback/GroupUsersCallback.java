/*
 * Parses group-user calendar data with ResponseParser.parseScheduleGroups. In local mode the input
 * string is taken from ExpModeConfig instead of the response body. Caching happens only on the
 * network path, and only for valid results that have group users.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.CalendarDataResponse;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class GroupUsersCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(final String responseStr) {
        return (T) parseBean(responseStr);
    }

    public CalendarDataResponse readResponse(Response response) throws Exception {
        // isLocalMode is evaluated twice, once to pick the input and once before caching, so it
        // must give a stable answer during a single call.
        String responseString;

        // In local mode the data comes from a bundled JSON file instead of the network
        if (isLocalMode()) {
            responseString = ExpModeConfig.getFilePath("groupExpMode/group_users.json");
        } else {
            responseString = response.body().string();
        }
        final CalendarDataResponse calendarDataResponse = parseBean(responseString);
        // All three conditions must hold. For example, with local mode off, a valid response whose
        // groupUsers list is empty is returned but not cached.
        if (!isLocalMode() && ResponseChecker.isValid(calendarDataResponse)
                && ListUtil.isNotEmpty(calendarDataResponse.groupUsers)) {
            writeToCache(responseString);
        }
        return calendarDataResponse;
    }

    public CalendarDataResponse parseBean(final String responseStr) {
        return ResponseParser.parseScheduleGroups(responseStr);
    }

    /**
     * Defaults to false, so the body is read from the network response unless a subclass turns
     * local mode on.
     */
    public boolean isLocalMode() {
        return false;
    }
}
