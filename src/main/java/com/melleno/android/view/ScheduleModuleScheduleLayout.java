/*
 * Renders a one-week strip inside a schedule card: a row of seven date labels above a row of seven
 * CellItemView cells, weighted equally so they split the width. Both rows are built once after
 * inflation, and setData only rebinds them. It expects exactly two RowData entries, the first
 * holding the dates and the second the schedule cells.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.calendar.week.model.CellData;
import com.melleno.android.calendar.week.model.RowData;
import com.melleno.android.calendar.week.view.CellItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程表模块.
 */

public class ScheduleModuleScheduleLayout extends LinearLayout {

    private LayoutInflater inflater;
    private LinearLayout dateRow;
    private LinearLayout scheduleRow;
    private List<TextView> dateViews;
    private List<CellItemView> cellViews;
    /**
     * Column count for both rows. setData indexes the prebuilt lists directly, so each row passed
     * to it may hold at most this many cells, or the lookup throws IndexOutOfBoundsException.
     */
    private static final int DAY_COUNT = 7;

    public ScheduleModuleScheduleLayout(Context context) {
        this(context, null);
    }

    public ScheduleModuleScheduleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduleModuleScheduleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dateRow = (LinearLayout) findViewById(R.id.layout_schedule_module_schedule_ll_date);
        scheduleRow = (LinearLayout) findViewById(R.id.layout_schedule_module_schedule_ll_schedule);
        dateViews = createDateViews();
        cellViews = createCellViews();
    }

    /**
     * Reuses the LayoutParams the inflater generated from the row passed as parent, so they are
     * LinearLayout params; weight 1 gives every column the same width.
     */
    private LayoutParams withEqualWeight(View view) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.weight = 1;
        return params;
    }

    /**
     * Inflating with attachToRoot false gives the view its layout params from dateRow without
     * adding it, so the weight can be set before addView.
     */
    private List<TextView> createDateViews() {
        List<TextView> dateViews = new ArrayList<>();
        for (int i=0;i < DAY_COUNT;i++) {
            TextView dateView = (TextView) inflater.inflate(
                    R.layout.textview_schedule_module_schedule_date, dateRow, false);
            dateView.setLayoutParams(withEqualWeight(dateView));
            dateRow.addView(dateView);
            dateViews.add(dateView);
        }
        return dateViews;
    }

    private List<CellItemView> createCellViews() {
        List<CellItemView> cellViews = new ArrayList<>();
        for (int i=0;i < DAY_COUNT;i++) {
            CellItemView cellView = (CellItemView) inflater.inflate(
                    R.layout.week_cell_item_view, scheduleRow,false);
            // Cells here are display-only, so editing and the middle line are turned off.
            cellView.setEdit(false);
            cellView.setShowMiddleLine(false);
            cellView.setLayoutParams(withEqualWeight(cellView));
            scheduleRow.addView(cellView);
            cellViews.add(cellView);
        }
        return cellViews;
    }

    /**
     * Null or empty input, or any count other than two rows, leaves the current texts and cells
     * unchanged. Null cells are skipped, so their column keeps its last content. The schedule
     * row's header is passed to every cell's bind.
     */
    public void setData (List<RowData> cellItems) {
        if (!ListUtil.isNotEmpty(cellItems)) {
            return;
        }
        if (cellItems.size() == 2) {
            RowData dateRow = cellItems.get(0);
            RowData scheduleRow = cellItems.get(1);
            List<CellData> dateCells = dateRow.cells;
            int size = dateCells.size();
            for (int i = 0; i < size; i++) {
                CellData data = dateCells.get(i);
                if (data != null) {
                    TextView dateView = dateViews.get(i);
                    dateView.setText(data.text);
                }
            }
            List<CellData> scheduleCells = scheduleRow.cells;
            size = scheduleCells.size();
            for (int i = 0; i < size; i++) {
                CellData cellData= scheduleCells.get(i);
                if (cellData != null) {
                    CellItemView cellItemView = cellViews.get(i);
                    cellItemView.bind(cellData, scheduleRow.header);
                }
            }
        }
    }
}
