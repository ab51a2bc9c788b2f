/*
 * Parses schedule JSON into a list of Shift through ScheduleJsonParser.parseItems. The text comes
 * from the network reply, or from ExpModeConfig when isExperienceMode is true. Nothing is cached.
 * Subclasses set the mode and the compact flag by overriding the two boolean hooks.
 */
package com.melleno.android.net.callback;

import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.newschedule.data.ScheduleJsonParser;
import com.melleno.android.newschedule.view.Shift;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class ScheduleListCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return fromResponse(response);
    }

    @Override
    public Object parseResponse2Bean(String responseBody) {
        return fromJson(responseBody);
    }

    public List<Shift> fromResponse(Response response) throws Exception {
        String responseBody;
        // In experience mode the network body is never read. The string returned by
        // ExpModeConfig.getFilePath for "groupExpMode/schedules.json" is parsed instead.
        if (isExperienceMode()) {
            responseBody = ExpModeConfig.getFilePath("groupExpMode/schedules.json");
        } else {
            responseBody = response.body().string();
        }
        return fromJson(responseBody);
    }

    public List<Shift> fromJson(String json) {
        // isCompact is read on every parse, including strings given to parseResponse2Bean, and
        // passed to the parser.
        return ScheduleJsonParser.parseItems(json, isCompact());
    }

    /**
     * Defaults to false, so the network body is used unless a subclass overrides this.
     */
    public boolean isExperienceMode() {
        return false;
    }

    public boolean isCompact() {
        return false;
    }

}
