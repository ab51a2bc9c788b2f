/*
 * Builds a month grid for a calendar view. buildMonth pads the days of a year and month into
 * Monday-first rows of seven CalendarDay cells, attaching lunar text and tags from sparse arrays
 * keyed by day of month. load and loadWithMarks set the range, clear the previous weeks and
 * rebuild. markEnabled must run after a build, since it only walks the cells that already exist.
 * theme and config are only stored for callers and play no part in building the grid.
 */
package com.melleno.android.calendar.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.melleno.android.bean.CalendarData;
import com.melleno.android.bean.LinkListBean;
import com.melleno.android.calendar.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * describe: 日历月model
 */

public class CalendarMonth {

    /**
     * 按周显示的日数据列表
     */
    private List<List<CalendarDay>> weeks;

    /**
     * Initialised empty in the constructor, so load without marks gives blank lunar text and never
     * reads tagMap, which starts null.
     */
    private SparseArray<String> lunarMap;
    /**
     * Tag per day of month, read only for days that also have lunar text.
     */
    private SparseArray<String> tagMap;
    public DayRange range;
    private LinkListBean theme;
    private CalendarData config;

    public CalendarMonth() {
        weeks = new ArrayList<>();
        this.lunarMap = new SparseArray<>();
    }

    public void loadWithMarks(DayRange range, SparseArray<String> lunarMap, SparseArray<String> tagMap) {
        this.range = range;
        this.lunarMap = lunarMap;
        this.tagMap = tagMap;
        // Clearing first matters because buildMonth only appends; without it a second month would
        // stack under the first.
        weeks.clear();
        buildMonth(range.year, range.month);
    }

    public void load(DayRange range) {
        this.range = range;
        weeks.clear();
        buildMonth(range.year, range.month);
    }

    /**
     * 填充月数据
     *
     * @param year  根据提供的入参生成日历年份
     * @param month 根据提供的入参生成日历月份
     */
    public void buildMonth(int year, int month) {
        int numDays = DateUtils.getDaysInMonth(year, month);
        int monthDay = DateUtils.getFirstWeekdayOfMonth(year, month);

        List<CalendarDay> monthDays = new ArrayList<>();

        // Sunday maps to 8, so leading blanks cover Monday up to the first day: a month starting
        // on Sunday gets 6 blanks, and one starting on Wednesday (4) gets 2.
        int columnIndex = (monthDay == Calendar.SUNDAY ? Calendar.SATURDAY + 1 : monthDay);
        for (int i = Calendar.MONDAY; i < columnIndex; i++) {
            // Leading cells get no dateString, so markEnabled never enables them.
            CalendarDay bean = new CalendarDay();
            bean.dayText = "";
            bean.lunarText = "";
            monthDays.add(0, bean);
        }

        for (int i = 0; i < numDays; i++) {
            CalendarDay bean = new CalendarDay();
            bean.dateString = DateUtils.formatDateFields(year, month, i + 1);
            bean.currentMonth = true;
            bean.dayText = (i + 1) + "";
            // A day with no lunar text also gets an empty tag, even if tagMap has an entry for
            // that day.
            if (TextUtils.isEmpty(lunarMap.get(i + 1))) {
                bean.lunarText = "";
                bean.tag = "";
            } else {
                bean.lunarText = lunarMap.get(i + 1);
                bean.tag = tagMap.get(i + 1);
            }
            monthDays.add(bean);
            if (DateUtils.isSameDate(year, month, i + 1)) {
                bean.today = true;
            }
        }

        // Trailing blanks round the cell count up to a multiple of seven; for example, 2 leading
        // blanks plus 31 days make 33, so 7 - 5 = 2 cells are added for 35. When the count is
        // already a multiple, the result is 7 and nothing is added.
        int aboveMonth = 7 - (monthDays.size() % 7);
        if (aboveMonth != 7) {
            for (int i = 1; i < aboveMonth + 1; i++) {
                CalendarDay bean = new CalendarDay();
                bean.dayText = "";
                bean.lunarText = "";
                monthDays.add(bean);
            }
        }

        // The count is now an exact multiple of seven, so integer division loses no cells; 35
        // cells give 5 weeks.
        int weekNum = monthDays.size() / 7;
        for (int i = 0; i < weekNum; i++) {
            List<CalendarDay> oneWeek = sliceWeek(i * 7, (i + 1) * 7, monthDays);
            weeks.add(oneWeek);
        }
    }

    /**
     * Copies references for indices start to end - 1 into a new list, so the CalendarDay objects
     * stay shared with the flat list.
     */
    private List<CalendarDay> sliceWeek(int start, int end, List<CalendarDay> days) {
        List<CalendarDay> week = new ArrayList<>();
        for (int i = start; i < end; i++) {
            week.add(days.get(i));
        }
        return week;
    }

    /**
     * Returns the field itself, so changes the caller makes to these lists affect this month.
     */
    public List<List<CalendarDay>> getWeeks() {
        return weeks;
    }

    /**
     * 标记在配置中存在的日期
     *
     * @param configDates 以日期字符串为键
     */
    public void markEnabled(Map<String, String> configDates) {
        for (int i = 0; i < weeks.size(); i++) {
            for (int j = 0; j < weeks.get(i).size(); j++) {
                String date = weeks.get(i).get(j).dateString;
                // A cell is enabled only when its date is a key with a non-empty value. Flags
                // already true are never reset to false, and configDates must not be null.
                if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(configDates.get(date))) {
                    weeks.get(i).get(j).enabled = true;
                }
            }
        }
    }

    public CalendarData getConfig() {
        return config;
    }

    public void setConfig(CalendarData config) {
        this.config = config;
    }

    public LinkListBean getTheme() {
        return theme;
    }

    public void setTheme(LinkListBean theme) {
        this.theme = theme;
    }
}
