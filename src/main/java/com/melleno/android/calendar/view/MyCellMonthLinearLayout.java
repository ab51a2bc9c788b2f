/*
 * Builds one row of a month grid holding seven month-style day cells. initViews inflates the row
 * layout and indexes its cells by column while the view is being constructed. bindCells later
 * gives each cell its day and the shared click listener.
 */
package com.melleno.android.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melleno.android.R;
import com.melleno.android.calendar.model.CalendarDay;

import java.util.List;

/**
 * 月行
 */
public class MyCellMonthLinearLayout extends LinearLayout{

    /**
     * Maps column index 0 to 6 to its cell; it is filled once in initViews and not changed
     * afterwards.
     */
    private SparseArray<CellMonthView> cellViews;

    public MyCellMonthLinearLayout(Context context) {
        super(context);
        initViews(context);
    }

    public MyCellMonthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context ctx) {
        cellViews = new SparseArray<>();
        // No parent is passed, so the inflated root's layout params are dropped; addView below
        // sets full width and content height instead.
        View layout = LayoutInflater.from(ctx).inflate(R.layout.line_cell_month, null);
        CellMonthView cell0 = layout.findViewById(R.id.cell0);
        CellMonthView cell1 = layout.findViewById(R.id.cell1);
        CellMonthView cell2 = layout.findViewById(R.id.cell2);
        CellMonthView cell3 = layout.findViewById(R.id.cell3);
        CellMonthView cell4 = layout.findViewById(R.id.cell4);
        CellMonthView cell5 = layout.findViewById(R.id.cell5);
        CellMonthView cell6 = layout.findViewById(R.id.cell6);

        cellViews.put(0, cell0);
        cellViews.put(1, cell1);
        cellViews.put(2, cell2);
        cellViews.put(3, cell3);
        cellViews.put(4, cell4);
        cellViews.put(5, cell5);
        cellViews.put(6, cell6);
        this.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 绑定数据点击响应
     * @param data 一天的数据
     * @param cellListener 响应回调
     */
    public void bindCells(List<CalendarDay> data, CellView1.CellClickListener cellListener) {
        // cellViews.size() is seven, so the first seven entries of data are bound by position.
        // Fewer than seven days throws IndexOutOfBoundsException.
        for (int i = 0; i < cellViews.size(); i++) {
            CellMonthView cell = cellViews.get(i);
            cell.bindData(data.get(i), cellListener);
        }
    }



}
