/*
 * Pairs a Date with an int, which WeekRow shows as a cell's day text.
 */
package com.melleno.android.calendar.model;

import java.util.Date;

public class DateOffset {

    public int offset;
    public Date date;

    public DateOffset(int offset, Date date) {
        this.offset = offset;
        this.date = date;
    }
}
