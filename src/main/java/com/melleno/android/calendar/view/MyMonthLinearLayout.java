/*
 * Stacks a month as one horizontal row per week. loadMonth drops any earlier rows and keeps the
 * month and listener. It then adds a month-cell row for every week list the month returns, each
 * row getting the height set through setRowHeight. The getters expose the loaded month afterwards.
 */
package com.melleno.android.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melleno.android.calendar.model.CalendarDay;
import com.melleno.android.calendar.model.CalendarMonth;
import com.melleno.android.calendar.model.DayRange;

import java.util.List;

/**
 * 月布局的行容器
 */
public class MyMonthLinearLayout extends LinearLayout{

    /**
     * Height in pixels of each week row. It is read only inside loadMonth, so it must be set
     * before that call; later changes leave rows already added as they are.
     */
    private int rowHeight;
    private CellView1.CellClickListener cellListener;
    private List<List<CalendarDay>> weeks;
    private int rowCount;
    private CalendarMonth mdb;

    public MyMonthLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public MyMonthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        setOrientation(VERTICAL);
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    /**
     * 加载周
     * @param mdb 月日历的信息
     * @param cellListener  点击的响应
     */
    public void loadMonth(CalendarMonth mdb, CellView1.CellClickListener cellListener) {
        this.removeAllViews();
        // Stored before the loop because createRow reads this field rather than taking the
        // listener as an argument.
        this.cellListener = cellListener;
        this.mdb = mdb;
        weeks = mdb.getWeeks();
        rowCount = weeks.size();
        // One params object is shared by every row, so all rows get the same width and height.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        for (List<CalendarDay> week : weeks) {
            MyCellMonthLinearLayout row = createRow(week);
            row.setLayoutParams(params);
            this.addView(row);
        }
    }

    private MyCellMonthLinearLayout createRow(List<CalendarDay> week) {
        MyCellMonthLinearLayout row = new MyCellMonthLinearLayout(getContext());
        row.bindCells(week, cellListener);
        return row;
    }

    /**
     * Valid only after loadMonth, since mdb is null until then.
     */
    public DayRange getDateBaseBean() {
        return mdb.range;
    }


    public CalendarMonth getMdb() {
        return mdb;
    }

    /**
     * Number of week rows loaded, or 0 before the first loadMonth.
     */
    public int getSize() {
        return weeks == null? 0 : weeks.size();
    }
}
