package com.melleno.android.calendar.model;

/**
 * Holds a pair of ints; CalendarMonth reads start as the year and end as the month.
 */
public class DayRange {

    public int start;
    public int end;

    /**
     * Assignment order does not matter; start and end are independent.
     */
    public DayRange(int start, int end) {
        this.end = end;
        this.start = start;
    }
}
