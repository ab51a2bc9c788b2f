package com.melleno.android.calendar.model;

/**
 * Holds a year and a month.
 */
public class DayRange {

    public int year;
    public int month;

    /**
     * Assignment order does not matter; year and month are independent.
     */
    public DayRange(int year, int month) {
        this.month = month;
        this.year = year;
    }
}
