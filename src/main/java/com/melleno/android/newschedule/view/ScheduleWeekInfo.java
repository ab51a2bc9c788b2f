package com.melleno.android.newschedule.view;

import com.melleno.android.calendar.week.model.MemberBean;

import java.util.Map;

/**
 * Pairs a week's member data with its schedule rows, keyed by string.
 */
public class ScheduleWeekInfo {
    public Map<String, ScheduleRow> rowsByKey;

    public MemberBean weekData;
}
