/*
 * Data holder for one sign-in calendar cell: display text, date, position relative to today and
 * whether the user signed in that day.
 */
package com.melleno.android.calendar.bean;

/**
 * describe: 签到月历中的一格
 */
public class MonthCellBean {

    public String text;
    public String subText;
    /**
     * yyyy-MM-dd，空格为null
     */
    public String date;
    /**
     * 几号，空格为0
     */
    public int dayNumber;
    public boolean today;
    public boolean beforeToday;
    public boolean afterToday;
    public boolean signedIn;
}
