/*
 * Plain holder pairing one schedule member with its list of statistics cells.
 */
package com.melleno.android.schedule.statistics;

import com.melleno.android.calendar.week.model.MemberBean;

import java.util.List;

public class StatisticsRow {

    public MemberBean schedule;
    public List<StatisticsCell> cells;

}
