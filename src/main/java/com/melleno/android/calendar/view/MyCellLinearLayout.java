/*
 * Lays out one week as a single row of seven day cells. initViews inflates the row layout once per
 * instance and indexes its seven cells by column. bindCells then hands each cell its day's data
 * and the shared click listener, in column order.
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
 * 每周一行的ＬＩＮＥ
 */
public class MyCellLinearLayout extends LinearLayout {

    /**
     * Cells keyed 0 to 6 by column, so a key doubles as an index into the week's day list.
     */
    private SparseArray<CellView1> cellViews;

    public MyCellLinearLayout(Context context) {
        super(context);
        initViews(context);
    }

    public MyCellLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context ctx) {
        cellViews = new SparseArray<>();
        // Inflated with no parent, so the root's own layout params are dropped and replaced by the
        // full width and content height that addView gives below.
        View layout = LayoutInflater.from(ctx).inflate(R.layout.line_cell, null);
        CellView1 cell0 = layout.findViewById(R.id.cell0);
        CellView1 cell1 = layout.findViewById(R.id.cell1);
        CellView1 cell2 = layout.findViewById(R.id.cell2);
        CellView1 cell3 = layout.findViewById(R.id.cell3);
        CellView1 cell4 = layout.findViewById(R.id.cell4);
        CellView1 cell5 = layout.findViewById(R.id.cell5);
        CellView1 cell6 = layout.findViewById(R.id.cell6);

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
     * 绑定每一天的数据
     * @param data 每一天的数据
     * @param cellListener 响应回调
     */
    public void bindCells(List<CalendarDay> data, CellView1.CellClickListener cellListener) {
        // Runs once per stored cell, seven times, so data must hold at least seven days; a shorter
        // list throws IndexOutOfBoundsException, and entries past the seventh are ignored.
        for (int i = 0; i < cellViews.size(); i++) {
            CellView1 cell = cellViews.get(i);
            cell.bindData(data.get(i), cellListener);
        }
    }



}
