/*
 * Turns schedule JSON into rows grouped as a list of lists of ScheduleRow. It uses a
 * ScheduleGridBuilder from the subclass together with a table name and count. The text is the
 * network body, or the ExpModeConfig string when isLocalMode is true. Nothing is cached.
 */
package com.melleno.android.net.callback;

import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.newschedule.data.ScheduleGridBuilder;
import com.melleno.android.newschedule.view.ScheduleRow;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class ScheduleUserCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return fromResponse(response);
    }

    @Override
    public Object parseResponse2Bean(String responseBody) {
        return fromJson(responseBody);
    }

    public List<List<ScheduleRow>> fromResponse(Response response) throws Exception {
        String responseBody;
        if (isLocalMode()) {
            // In local mode the network body stays unread, and the string
            // ExpModeConfig.getFilePath returns for "groupExpMode/scheduleusers.json" is parsed.
            responseBody = ExpModeConfig.getFilePath("groupExpMode/scheduleusers.json");
        } else {
            responseBody = response.body().string();
        }
        return fromJson(responseBody);
    }

    public List<List<ScheduleRow>> fromJson(String json) {
        // All three abstract hooks are called on every parse. getParser must return a builder,
        // because a null makes this call throw NullPointerException.
        return getParser().buildWeekSchedules(json, getTableName(), getCount());
    }

    /**
     * Subclasses provide the builder, and so decide how the JSON becomes weekly rows.
     */
    public abstract ScheduleGridBuilder getParser();

    public abstract String getTableName();

    public abstract int getCount();

    /**
     * Defaults to false, so the network body is used unless overridden.
     */
    public boolean isLocalMode() {
        return false;
    }

}
