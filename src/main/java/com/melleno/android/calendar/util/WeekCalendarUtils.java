/*
 * Monday-based week numbering in which the partial week holding 1 January counts as week 1.
 * Calendar is set to Monday-first weeks that need 7 days, so its own week 1 is the first full
 * week, and getWeekOfYear adds one when the year does not start on a Monday. getWeekStartDate
 * undoes that shift to find a week's Monday, and the other helpers snap dates to Monday or step by
 * days.
 */
package com.melleno.android.calendar.util;

import com.melleno.android.calendar.model.DateOffset;
import com.melleno.android.log.Logger;

import java.util.Calendar;
import java.util.Date;

public class WeekCalendarUtils {

    public static boolean isYearStartingMonday(int year) {
        Date d = WeekCalendarUtils.getYearStart(year);

        Calendar cal = Calendar.getInstance();
        cal.setTime(d);

        // getYearStart gives midnight on 1 January, and DAY_OF_WEEK does not depend on locale week
        // settings.
        int day = cal.get(Calendar.DAY_OF_WEEK);

        return day == Calendar.MONDAY;
    }

    public static int getWeekOfYear(Date d) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(7);
        cal.setTime(d);

        if (isYearStartingMonday(cal.get(Calendar.YEAR))) {
            return cal.get(Calendar.WEEK_OF_YEAR);
        } else if (cal.get(Calendar.DAY_OF_YEAR) <= 7 && cal.get(Calendar.WEEK_OF_YEAR) != 1) {
            // Days before the first Monday fall in the previous year's last week here; they are week 1.
            return 1;
        } else {
            // Calendar week 1 starts on the first Monday, so adding one makes the leading partial
            // week week 1.
            return cal.get(Calendar.WEEK_OF_YEAR) + 1;
        }
    }

    public static int getLastWeekOfYear(int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, 11, 31, 23, 59, 59);

        return WeekCalendarUtils.getWeekOfYear(cal.getTime());
    }

    public static int getMonthOfWeek(int year, int week) {
        // Week 1 may begin in the previous December, so it is pinned to January here.
        if (week == 1) {
            return 1;
        }

        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(getWeekStartDate(year, week));

        int month = 0;
        // 强制重新计算日历字段
        cal.getTimeInMillis();

        // Calendar.MONTH is zero-based, so the result is 1 to 12.
        month = cal.get(Calendar.MONTH) + 1;

        Logger.logInfo("info", "getMonthOfYearAndWeek====> month: " + month);

        return month;
    }

    public static Date getWeekStartDate(int year, int week) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(7);

        if (isYearStartingMonday(year)) {
            cal.set(Calendar.WEEK_OF_YEAR, week);
        } else {
            // Week numbers run one ahead when the year starts mid-week; week 1 becomes Calendar
            // week 0, whose Monday lies in the previous December.
            cal.set(Calendar.WEEK_OF_YEAR, week - 1);
        }

        // 强制重新计算日历字段
        cal.getTimeInMillis();

        return getWeekStart(cal.getTime());
    }

    public static Date getWeekStart(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(date);
        // With Monday as first day, setting DAY_OF_WEEK moves back within the same week, so a
        // Sunday lands six days earlier; the time of day is kept.
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        return cal.getTime();
    }

    public static Date getYearStart(int year) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, year);

        return cal.getTime();
    }

    public static DateOffset getWeekDayCell(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());

        return new DateOffset(cal.get(Calendar.DAY_OF_MONTH), cal.getTime());
    }

    public static DateOffset getDayCellOffset(int dayOffset, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(date);
        // Calendar.MONDAY is 2, so offset 2 selects 4, Calendar.WEDNESDAY, in the input's
        // Monday-based week.
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek() + dayOffset);

        return new DateOffset(cal.get(Calendar.DAY_OF_MONTH), cal.getTime());
    }

    public static Date addDays(Date d, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }
}
