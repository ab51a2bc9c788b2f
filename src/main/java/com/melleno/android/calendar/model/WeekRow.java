/*
 * Holds one week of CalendarDay cells built from a given date. setStartDate clears the list, then
 * fillWeek adds seven cells: the first from WeekCalendarUtils.getWeekDayCell and the other six at
 * offsets 1 to 6 from that first date. Each cell is labelled with its offset value, or with 今 when
 * DateUtils.isSameDate matches it. Calling fillWeek directly without clearing appends another
 * seven cells, and getLastDay would then report the last of those.
 */
package com.melleno.android.calendar.model;

import com.melleno.android.calendar.util.DateUtils;
import com.melleno.android.calendar.util.WeekCalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * describe: 一周日期信息
 */

public class WeekRow {

    private List<CalendarDay> days;

    public WeekRow() {
        days = new ArrayList<>();
    }

    public void setStartDate (Date date) {
        days.clear();
        fillWeek(date);
    }

    /**
     * 获取一周的第一天
     */
    public CalendarDay getFirstDay() {
        // days is set in the constructor and never nulled, so only an empty row returns null here,
        // and callers must check for it.
        if (days == null || days.isEmpty()) {
            return null;
        }
        return days.get(0);
    }

    /**
     * 获取一周的最后一天
     */
    public CalendarDay getLastDay() {
        if (days == null || days.isEmpty()) {
            return null;
        }

        return days.get(days.size() - 1);
    }

    public void fillWeek(Date date) {
        DateOffset offset = WeekCalendarUtils.getWeekDayCell(date);
        CalendarDay bean = new CalendarDay();

        bean.date = offset.date;
        bean.currentMonth = false;
        bean.dayText = "" + offset.offset;
        // One Calendar is reused for all seven cells; the year, the zero-based Calendar.MONTH and
        // the day of month are read from it for isSameDate.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(offset.date);
        if (DateUtils.isSameDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))) {
            bean.today = true;
            bean.dayText = "今";
        }
        days.add(bean);
        // Starts at 1 because the first cell was added above, giving seven cells in all.
        for (int i = 1; i < 7; i++) {
            // 每天都相对于本周第一天计算
            DateOffset dayOffset = WeekCalendarUtils.getDayCellOffset(i, offset.date);
            bean = new CalendarDay();
            bean.date = dayOffset.date;
            bean.currentMonth = false;
            bean.dayText = "" + dayOffset.offset;
            // setTime overwrites the shared Calendar on each pass, so the fields read below belong
            // to this cell's date.
            calendar.setTime(dayOffset.date);
            if (DateUtils.isSameDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))) {
                bean.today = true;
                bean.dayText = "今";
            }
            days.add(bean);
        }
    }

    public List<CalendarDay> getDays() {
        return days;
    }
}
