package com.melleno.android.bean;

/**
 * A shift (schedule item) of a group or a user, or a header row in a schedule list.
 */
public class ScheduleItem {
    public String id;
    public String scheduleId;
    public String name;
    public String title;
    public String detail;
    // hex color such as #FF0000;
    public String color;
    public String startTime;
    public String endTime;
    public String hours;
    public String remark;
    public String date;
    public boolean available;
    public boolean isTop;
    public int itemType;
    /**
     * An Integer, not an int, so a missing sort key stays null; comparisons through getSortKey
     * must handle null.
     */
    public Integer sortKey;

    public Integer getSortKey() {
        return sortKey;
    }
}
