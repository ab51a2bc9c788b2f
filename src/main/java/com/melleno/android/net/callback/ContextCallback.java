/*
 * Parses a reply into CalendarData through ResponseParser.parseCalendarWeek. The parse takes an
 * Android Context from the subclass and an optional GroupUser filter list. Both callback hooks
 * lead to fromJson.
 */
package com.melleno.android.net.callback;

import android.content.Context;

import com.melleno.android.bean.CalendarData;
import com.melleno.android.bean.GroupUser;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class ContextCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return fromResponse(response);
    }

    @Override
    public Object parseResponse2Bean(String responseBody) {
        return fromJson(responseBody);
    }

    public CalendarData fromResponse(Response response) throws Exception {
        String responseBody = response.body().string();
        return fromJson(responseBody);
    }

    public CalendarData fromJson(String json) {
        // getContext and getFilters are called again on each parse, so their current values at
        // reply time are used.
        return ResponseParser.parseCalendarWeek(json, getContext(), getFilters());
    }

    /**
     * Returns null by default, which passes no filter list to parseCalendarWeek. Subclasses
     * override it to supply GroupUser filters.
     */
    public List<GroupUser> getFilters() {
        return null;
    }

    /**
     * Required of every subclass, because the parser needs a Context on each call.
     */
    public abstract Context getContext();

}
