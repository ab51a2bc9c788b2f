/*
 * Holds one table row: a member header and that member's cells, one per day.
 */
package com.melleno.android.calendar.week.model;

import java.util.List;

public class RowData {
    public MemberBean header;
    /**
     * 按天排列的schedule列表
     */
    public List<CellData> cells;
}
