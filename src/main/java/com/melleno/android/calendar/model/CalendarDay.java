/*
 * Data holder for one day of the schedule calendar. It holds the date, its display texts, shift
 * colors, and flags for current month, today, remark and selection.
 */
package com.melleno.android.calendar.model;

import java.util.Date;

/**
 * describe: 日历中一天的数据
 */
public class CalendarDay {

    public Date date;
    /**
     * yyyy-MM-dd，月日历中本月的日期才有
     */
    public String dateString;
    /**
     * 日期文字，今天为“今”
     */
    public String dayText;
    /**
     * 副标题（班次名，以,拼接）
     */
    public String lunarText = "";
    /**
     * 副标题颜色（以-拼接）
     */
    public String tag;
    /**
     * 是否本月的日期（可点击）
     */
    public boolean currentMonth;
    public boolean today;
    /**
     * 有备注
     */
    public boolean enabled;
    public boolean selected;
}
