package com.melleno.android.calendar.week.model;

/**
 * Contents of one day cell for one member.
 */
public class CellData {
    /**
     * 以,拼接
     */
    public String texts;
    /**
     * 以,拼接
     */
    public String scheduleId;
    public String remark;
    /**
     * 以“-”拼接的颜色
     */
    public String colors;
}
