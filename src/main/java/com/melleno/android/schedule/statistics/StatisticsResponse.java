/*
 * Parses a statistics JSON reply into parallel lists: row titles, schedule names, and rows of
 * numbers stored as strings. parse reads the base response fields first, then reads the data
 * object's schedules array through parseNames and its list array through fillFromJson, which
 * writes titles and dataRows onto the same instance. A malformed document is logged, and the
 * partly filled object is still returned.
 */
package com.melleno.android.schedule.statistics;

import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.account.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsResponse extends BaseResponse {

    public List<String> titles;
    public List<String> scheduleNames;
    public List<List<String>> dataRows;

    public static StatisticsResponse parse(String content) {
        // Returns null for a null or empty string; any other input yields an object.
        if (TextUtils.isEmpty(content)) return null;
        StatisticsResponse resp = new StatisticsResponse();
        try {
            JSONObject json = new JSONObject(content);
            if (json != null) {
                // The parser's return value replaces resp, so later fields are written onto
                // whatever it returns.
                resp = ResponseParser.parseBaseResponse(json, resp);
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    resp.scheduleNames = parseNames(data.optJSONArray("schedules"));
                    JSONArray list = data.optJSONArray("list");
                    fillFromJson(list, resp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Worked example: list [{name:"A", data:[{data:3},{}]}, {name:"B"}] gives titles ["A","B"] and
     * dataRows [["3","0"], []], since optInt yields 0 for a missing key. A null or empty array
     * leaves titles and dataRows as they were.
     */
    public static void fillFromJson(JSONArray array, StatisticsResponse bean) {
        int listSize = 0;
        if (array != null) {
            listSize = array.length();
        }
        if (listSize > 0) {
            List<String> names = new ArrayList<>();
            List<List<String>> rows = new ArrayList<>();
            for (int i = 0; i < listSize; i++) {
                JSONObject row = array.optJSONObject(i);
                // An entry with an empty or missing name adds no title.
                String name = row.optString("name");
                if (!TextUtils.isEmpty(name)) {
                    names.add(name);
                }

                JSONArray rowJson = row.optJSONArray("data");
                int rowSize = 0;
                if (rowJson != null) {
                    rowSize = rowJson.length();
                }
                if (rowSize > 0) {
                    List<String> rawList = new ArrayList<>();
                    for (int j = 0; j < rowSize; j++) {
                        JSONObject cell = rowJson.optJSONObject(j);
                        String number = "" + cell.optInt("data");
                        if (TextUtils.isEmpty(number)) {
                            number = "0";
                        }
                        rawList.add(number);
                    }
                    // A named entry with no cells gets an empty row below, so later rows stay in
                    // line with their names.
                    if (ListUtil.isNotEmpty(rawList)) {
                        rows.add(rawList);
                    }
                } else if (!TextUtils.isEmpty(name)) {
                    rows.add(new ArrayList<String>());
                }
            }
            bean.titles = names;
            bean.dataRows = rows;
        }
    }

    /**
     * Returns null when the array is absent or empty. If the array has entries but none carries a
     * non-empty name, it returns an empty list instead. Non-object entries are skipped.
     */
    public static List<String> parseNames(JSONArray array) {
        int size = 0;
        if (array != null) size = array.length();
        if (size > 0) {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    String name = object.optString("name");
                    if (!TextUtils.isEmpty(name)) {
                        names.add(name);
                    }
                }
            }
            return names;
        }
        return null;
    }

}
