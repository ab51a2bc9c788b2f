/*
 * Home page response that parse builds from a JSON string. It fills the BaseResponse fields
 * through ResponseParser, then reads adverts, modular entries, the column count, interlocution
 * notes, themes and topics from the data object. A missing data object leaves those fields at
 * their defaults. A malformed string is caught and logged, so the caller still gets a non-null
 * result holding whatever was filled before the failure. topBanners is never set by parse.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import com.melleno.android.account.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeResponse extends BaseResponse {

    public List<AdvertResponse> adverts;
    public List<AdvertResponse> topBanners;
    public List<ModuleItem> modules;
    public int modularColumns;
    public List<NoteItem2> topics;
    public List<NurseCircle> themes;
    public List<NoteItem> interlocutions;


    public static HomeResponse parse(String response) {
        // Empty or null input returns null rather than an empty response, so callers must
        // null-check.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        HomeResponse result = new HomeResponse();


        try {
            JSONObject json = new JSONObject(response);
            if (json != null) {
                // The base fields are filled first, and the returned object replaces result, so
                // later fields land on whatever object it hands back.
                result = ResponseParser.parseBaseResponse(json, result);
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    result.adverts = AdvertResponse.fromJsonArray(data.optJSONArray("adverts"));

                    result.modules = ResponseParser.parseModularList(data.optJSONArray("modular"));

                    JSONObject configJson = data.optJSONObject("config");
                    if (configJson != null) {
                        // Stays 0 when config or the key is absent, since optInt defaults to 0.
                        result.modularColumns = configJson.optInt("modularColumnsNumber");
                    }

                    JSONArray interlocutionJsons = data.optJSONArray("interlocution");
                    // A missing interlocution array counts as zero entries, so interlocutions
                    // stays null rather than becoming an empty list.
                    int interlocutionCount = interlocutionJsons == null ? 0 : interlocutionJsons.length();
                    if (interlocutionCount > 0) {
                        List<NoteItem> interlocutions = new ArrayList<>();
                        for (int i = 0; i < interlocutionCount; i++) {
                            JSONObject interlocutionJson = interlocutionJsons.optJSONObject(i);
                            NoteItem item = NoteItem.parseFromObject(interlocutionJson, null);
                            // Entries that parseFromObject rejects are skipped, so the list can be
                            // shorter than the JSON array; for example, 3 entries with one
                            // rejected give 2 items.
                            if (item != null) {
                                interlocutions.add(item);
                            }
                        }
                        result.interlocutions = interlocutions;
                    }

                    result.themes = NurseCircle.parseCircles(data.optJSONArray("themes"));
                    result.topics = ResponseParser.parseTopicArray(data.optJSONArray("topic"));
                }
            }
        } catch (JSONException e) {
            // The exception is only logged, and the partly filled result is still returned below.
            e.printStackTrace();
        }

        return result;
    }

}
