/*
 * Shows a single week. loadWeek clears the container, keeps the week and listener, and adds one
 * seven-cell row built from the week's days. getWeekDataBean returns the last week loaded.
 */
package com.melleno.android.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melleno.android.calendar.model.CalendarDay;
import com.melleno.android.calendar.model.WeekRow;

import java.util.List;

/**
 * 周布局容器
 */
public class MyWeekLinearLayout extends LinearLayout{

    private CellView1.CellClickListener cellListener;
    private WeekRow weekDataBean;

    public MyWeekLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public MyWeekLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        setOrientation(VERTICAL);
    }

    /**
     * 加载周
     * @param weekRow 周日历的信息
     * @param cellListener  点击的响应
     */
    public void loadWeek(WeekRow weekRow, CellView1.CellClickListener cellListener) {
        this.removeAllViews();
        // Set before createCellRow, which binds the cells using this field.
        this.cellListener = cellListener;
        weekDataBean = weekRow;
        // weekRow.getDays() must supply at least seven days, one for each cell in the row.
        MyCellLinearLayout row = createCellRow(weekRow.getDays());
        this.addView(row);
    }

    private MyCellLinearLayout createCellRow(List<CalendarDay> week) {
        MyCellLinearLayout row = new MyCellLinearLayout(getContext());
        row.bindCells(week, cellListener);
        return row;
    }

    /**
     * Null until loadWeek has run.
     */
    public WeekRow getWeekDataBean() {
        return weekDataBean;
    }
}
