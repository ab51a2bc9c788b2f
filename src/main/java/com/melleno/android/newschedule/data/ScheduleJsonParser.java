/*
 * Parses schedule JSON responses into model objects. parseSchedule walks data.list; parseEntry
 * turns each entry into a member via parseUser and a date-to-row map via parseSchedules.
 * parseSchedules builds each shift with parseItem, groups them by normalized "duration" date, and
 * uses wrapItem to start each group. parseItems reads a flat data.list of shifts, optionally keeps
 * only available ones, and sorts them. Parsing errors are printed or swallowed and give null, or a
 * response built only up to the failure.
 */
package com.melleno.android.newschedule.data;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.calendar.util.DateUtils;
import com.melleno.android.calendar.week.model.MemberBean;
import com.melleno.android.newschedule.view.ScheduleRow;
import com.melleno.android.newschedule.view.ScheduleWeekInfo;
import com.melleno.android.newschedule.view.Shift;
import com.melleno.android.newschedule.view.ScheduleResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleJsonParser {

    /**
     * Returns null for empty text or unparsable JSON. If "data" is absent, the response comes back
     * without rows; if a later JSONException occurs, the response is returned partly filled.
     */
    public static ScheduleResponse parseSchedule(String result, String accountId) {
        JSONObject jsonObject = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ScheduleResponse response = null;
        try {
            jsonObject = new JSONObject(result);
            if (jsonObject == null) {
                return null;
            }
            response = new ScheduleResponse();
            response = ResponseParser.fillNurseCircle(jsonObject, response);
            JSONObject object = jsonObject.optJSONObject("data");
            if (object == null) {
                return response;
            }
            List<ScheduleWeekInfo> items = new ArrayList<ScheduleWeekInfo>();
            JSONArray array = object.optJSONArray("list");
            int length = (array == null ? 0 : array.length());
            for (int i = 0; i < length; i++) {
                JSONObject json = array.optJSONObject(i);
                ScheduleWeekInfo item = parseEntry(json);
                MemberBean data = (item == null ? null : item.weekData);
                // Entries that are null or have no "user" object yield no member and are dropped.
                if (data == null) {
                    continue;
                }
                // the given account's entry goes first
                if (data.accountId.equals(accountId)) {
                    items.add(0, item);
                } else {
                    items.add(item);
                }
            }
            response.rows = items;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Returns null for a null entry or one without a user. A member with no schedules still gets
     * an entry, with rowsByKey null.
     */
    private static ScheduleWeekInfo parseEntry(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            ScheduleWeekInfo item = new ScheduleWeekInfo();
            MemberBean user = parseUser(jsonObject.optJSONObject("user"));
            if (user == null) {
                return null;
            }
            item.rowsByKey = parseSchedules(jsonObject.optJSONArray("schedules"));
            item.weekData = user;
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null shift stays null; otherwise it becomes a checked row with that single shift as its
     * only cell.
     */
    private static ScheduleRow wrapItem(Shift shift) {
        if (shift == null) {
            return null;
        }
        ScheduleRow item = new ScheduleRow();
        item.checked = true;
        item.cells = new LinkedList<Shift>();
        item.cells.add(shift);
        return item;
    }

    // groups the shifts by their date
    private static Map<String, ScheduleRow> parseSchedules(JSONArray jsonArray) {
        // Returns null for a null or empty array and for any exception. For example, a null
        // element makes optString throw, and the member loses all its schedules.
        try {
            int length = (jsonArray == null ? 0 : jsonArray.length());
            if (length == 0) {
                return null;
            }
            Map<String, ScheduleRow> map = new HashMap<String, ScheduleRow>();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // This key has the same normalized form that buildWeekSchedules uses for its date
                // lookups.
                String key = DateUtils.normalizeDateString(jsonObject.optString("duration"));
                ScheduleRow row = map.get(key);
                if (row != null) {
                    row.cells.add(parseItem(jsonObject));
                } else {
                    row = wrapItem(parseItem(jsonObject));
                }
                // Storing the row is needed when a new date starts; for an existing date it stores
                // the same row again.
                map.put(key, row);
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    // shifts sorted by their sort order; with isSelf only the available ones
    public static List<Shift> parseItems(String result, boolean isSelf) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        Log.e("msg", "result..." + result);
        JSONObject jsonObject = null;
        List<Shift> dataSet = new ArrayList<Shift>();
        try {
            jsonObject = new JSONObject(result);
            if (jsonObject == null) {
                return null;
            }
            JSONObject object = jsonObject.optJSONObject("data");
            if (object == null) {
                // A missing "data" object gives an empty list rather than null; only empty input
                // or bad JSON gives null.
                return dataSet;
            }
            JSONArray json = object.optJSONArray("list");
            int length = (json == null ? 0 : json.length());
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject1 = json.optJSONObject(i);
                Shift shift = parseItem(jsonObject1);
                if (shift != null) {
                    if (isSelf) {
                        if (shift.holiday) {
                            dataSet.add(shift);
                        }
                    } else {
                        dataSet.add(shift);
                    }
                }
            }
            // Shifts are ordered by getPosition(). Collections.sort is stable, so shifts with
            // equal positions keep their order from the list.
            Collections.sort(dataSet, new Comparator<Shift>() {
                @Override
                public int compare(Shift lhs, Shift rhs) {
                    return lhs.getPosition().compareTo(rhs.getPosition());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return dataSet;
    }

    /**
     * Missing keys become "" or 0 through the opt calls. A null object, or a colour string
     * Color.parseColor rejects, throws and returns null. For example,
     * {"available":1,"sortOrder":3} gives holiday true and position 3, and tag is set only when
     * "duration" is non-empty.
     */
    private static Shift parseItem(JSONObject jsonObject) {
        try {
            Shift item = new Shift();
            item.code = jsonObject.optString("id");
            item.name = jsonObject.optString("name");
            item.color = Color.parseColor(ResponseParser.defaultTextColor(jsonObject.optString("color")));
            String str = jsonObject.optString("duration");
            if (!TextUtils.isEmpty(str)) {
                item.tag = DateUtils.normalizeDateString(str);
            }
            item.remark = jsonObject.optString("startTime");
            item.label = jsonObject.optString("endTime");
            item.holiday = (jsonObject.optInt("available") == 1 ? true : false);
            item.position = jsonObject.optInt("sortOrder");
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null json throws on optString and returns null, which is how parseEntry detects an entry
     * without a user.
     */
    private static MemberBean parseUser(JSONObject json) {
        try {
            MemberBean user = new MemberBean();
            user.name = json.optString("name");
            user.accountId = json.optString("accountId");
            return user;
        } catch (Exception e) {
            return null;
        }
    }
}
