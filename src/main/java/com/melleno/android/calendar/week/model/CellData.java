/*
 * Holds one schedule cell's comma-joined texts and ids, a remark, dash-joined colors and its date
 * label.
 */
package com.melleno.android.calendar.week.model;

public class CellData {
    /**
     * 以,拼接
     */
    public String text;
    /**
     * 以,拼接
     */
    public String scheduleId;
    public String remark;
    /**
     * 以“-”拼接的颜色
     */
    public String color;
    /**
     * 日期文字
     */
    public String date;
}
