/*
 * Builds display rows for a schedule grid and its month header. buildWeekSchedules hands the JSON
 * text to ScheduleJsonParser and turns each parsed member into one list. That list starts with a
 * name row from buildUserRow, followed by one row per consecutive date from startStr.
 * buildMonthCells builds the header: a month label cell, then one two-cell row per day of the
 * month, made by buildDayItems. Name colours depend on canShow, which uses the account id and
 * showAll flag given to the constructor. pickColor dims a colour by halving its alpha when it is
 * not selected.
 */
package com.melleno.android.newschedule.data;

import android.graphics.Color;

import com.melleno.android.calendar.util.DateUtils;
import com.melleno.android.calendar.week.model.MemberBean;
import com.melleno.android.newschedule.view.ScheduleRow;
import com.melleno.android.newschedule.view.ScheduleWeekInfo;
import com.melleno.android.newschedule.view.Shift;
import com.melleno.android.newschedule.view.ScheduleResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ScheduleGridBuilder {
    /**
     * Colour for name cells that canShow accepts; otherColor is used for the rest.
     */
    private static final int selfColor = Color.parseColor("#FF5A7E");
    private static final int otherColor = Color.parseColor("#4A4A4A");
    /**
     * buildDayItems reads this with index (offset + day) % 7, so it must keep seven entries. Every
     * entry is empty here, so the weekday cells show no text.
     */
    private String[] weekdayLabels = {"", "", "", "", "", "", ""};
    private String selfAccountId;
    private boolean showAll;

    public ScheduleGridBuilder(String selfAccountId, boolean showAll) {
        this.selfAccountId = selfAccountId;
        this.showAll = showAll;
    }

    /**
     * Returns null when parsing fails or no member was parsed. Otherwise the outer list follows
     * the parser's order, and each inner list holds days + 1 rows. For example, days = 7 gives a
     * name row plus seven date rows.
     */
    public List<List<ScheduleRow>> buildWeekSchedules(String weekSchedules, String startStr, int days) {
        ScheduleResponse responseInfo = ScheduleJsonParser.parseSchedule(weekSchedules, selfAccountId);
        List<ScheduleWeekInfo> items = (responseInfo == null ? null : responseInfo.rows);
        int size = items == null ? 0 : items.size();
        if (size == 0) {
            return null;
        }

        List<List<ScheduleRow>> rows = new ArrayList<>();
        int index = 0;
        for (ScheduleWeekInfo item : items) {
            MemberBean weekMember = item.weekData;
            List<ScheduleRow> scheduleRowList = new ArrayList<ScheduleRow>();
            scheduleRowList.add(buildUserRow(weekMember, index));
            // one cell per day from startStr on; days without a schedule get an empty cell
            String date = startStr;
            for (int i = 0; i < days; i++) {
                ScheduleRow scheduleRow = null;
                // rowsByKey is null when the member's schedules array was missing or empty, so
                // every date then gets an empty cell.
                if (item.rowsByKey != null) {
                    scheduleRow = item.rowsByKey.get(date);
                }
                // A fresh checked row with no shifts keeps every member's list the same length, so
                // each column stays on the same date.
                if (scheduleRow == null) {
                    scheduleRow = new ScheduleRow();
                    scheduleRow.checked = true;
                    scheduleRow.cells = new LinkedList<Shift>();
                }
                // The lookup above only hits when startStr and addDaysToString produce strings in
                // the same form as the keys built by normalizeDateString. A parsed row taken from
                // the map is also renamed here.
                scheduleRow.name = date;
                scheduleRowList.add(scheduleRow);
                date = DateUtils.addDaysToString(date, 1);
            }

            index++;
            rows.add(scheduleRowList);
        }
        return rows;
    }

    /**
     * canShow calls equals on member.accountId, so a null id throws unless showAll is set. The
     * row's key carries the account id, and its one cell holds the member name.
     */
    public ScheduleRow buildUserRow(MemberBean member, int index) {
        ScheduleRow row = new ScheduleRow();
        row.checked = false;
        row.cells = new LinkedList<Shift>();
        Shift item = new Shift();
        item.name = member.name;
        item.color = canShow(member.accountId) ? selfColor : otherColor;
        row.cells.add(item);
        row.key = member.accountId;
        return row;
    }

    private boolean canShow(String accountId) {
        return showAll || accountId.equals(selfAccountId);
    }

    /**
     * 建表头
     */
    public List<ScheduleRow> buildMonthCells(int year, int month, boolean withToday) {
        // For example, if getFirstWeekdayOfMonth returns 3, offset is 1 and day 1 reads
        // weekdayLabels[2].
        int offset = DateUtils.getFirstWeekdayOfMonth(year, month) - 2;
        int maxDay = DateUtils.getMaxDayOfMonth(year, month);
        // -1 matches no day number, so without withToday no cell is marked selectable.
        int today = -1;
        if (withToday) {
            // Only the day number is compared, so the cell for that day is marked in whichever
            // month is built.
            today = DateUtils.getCurrentDay();
        }
        List<ScheduleRow> out = new ArrayList<ScheduleRow>();
        // For example, month 0 gives the label "1".
        String label = (month + 1) + "";
        out.add(buildHeaderCell(label, Color.parseColor("#FF5A7E")));
        for (int i = 1; i <= maxDay; i++) {
            ScheduleRow row = new ScheduleRow();
            row.checked = false;
            row.cells = buildDayItems(i, offset, today);
            out.add(row);
        }
        return out;
    }

    public ScheduleRow buildHeaderCell(String label, int accentColor) {
        ScheduleRow row = new ScheduleRow();
        row.checked = true;
        LinkedList<Shift> cells = new LinkedList<Shift>();
        Shift labelItem = new Shift();
        labelItem.name = label;
        labelItem.color = accentColor;
        cells.add(labelItem);
        row.cells = cells;
        return row;
    }

    /**
     * The first cell holds the weekday label and the second the day number. Only the second cell
     * can be selectable, and only when day equals today.
     */
    private LinkedList<Shift> buildDayItems(int day, int offset, int today) {
        LinkedList<Shift> cells = new LinkedList<Shift>();
        Shift labelItem = new Shift();
        labelItem.name = weekdayLabels[(offset + day) % 7];
        labelItem.color = Color.parseColor("#9B9B9B");
        cells.add(labelItem);
        Shift numberItem = new Shift();
        numberItem.name = day + "";
        numberItem.color = Color.parseColor("#4A4A4A");
        numberItem.selectable = (day == today);
        cells.add(numberItem);
        return cells;
    }

    /**
     * Returns an unselected colour at half its alpha. For example, alpha 255 becomes
     * Math.round(127.5) = 128, while the RGB channels are kept.
     */
    public static int pickColor(boolean selected, int original) {
        return selected ? original : halfAlpha(original);
    }

    private static int halfAlpha(int original) {
        return Color.argb(Math.round(0.5f * Color.alpha(original)),
                Color.red(original), Color.green(original), Color.blue(original));
    }
}
