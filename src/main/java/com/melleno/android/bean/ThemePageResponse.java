/*
 * Parses a circle theme page. parseBaseResponse fills the common fields, then nextUrl, the theme
 * circle and the note list are read from data.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.melleno.android.account.ResponseParser;

public class ThemePageResponse extends ListResponse<NoteItem2> {
    public NurseCircle theme;

    /**
     * Returns null only for empty input. theme is null when data has no theme object, and
     * malformed JSON yields the partly filled response after logging.
     */
    public static ThemePageResponse parse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        ThemePageResponse pageResponse = new ThemePageResponse();
        try {
            JSONObject json = new JSONObject(response);
            if (json != null) {
                pageResponse = ResponseParser.parseBaseResponse(json, pageResponse);
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    pageResponse.nextUrl = data.optString("nextUrl");
                    pageResponse.theme = NurseCircle.parseCircle(data.optJSONObject("theme"), null);
                    pageResponse.items = ResponseParser.parseTopicArray(data.optJSONArray("list"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pageResponse;
    }
}
