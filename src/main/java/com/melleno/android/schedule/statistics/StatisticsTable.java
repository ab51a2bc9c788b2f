/*
 * Plain holder grouping statistics rows, the schedule members and a flat list of cells.
 */
package com.melleno.android.schedule.statistics;

import com.melleno.android.calendar.week.model.MemberBean;

import java.util.List;

/** 统计排班 */
public class StatisticsTable {

    public List<StatisticsRow> rows;
    public List<MemberBean> schedules;
    public List<StatisticsCell> cells;

}
