/*
 * Calendar response holding week title and subtitle texts keyed by int, day events grouped under
 * string keys, and per-author groups.
 */
package com.melleno.android.bean;

import android.util.SparseArray;

import com.melleno.android.calendar.model.DayInfo;

import java.util.List;
import java.util.Map;

public class CalendarData extends BaseResponse {
    public SparseArray<String> weekTitles;
    public SparseArray<String> weekSubtitles;
    public Map<String, List<DayInfo>> dayEvents;
    public List<CalendarGroup> groups;
}
