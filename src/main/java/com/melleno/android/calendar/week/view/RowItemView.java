/*
 * Builds one horizontal table row of eight equal-width cells: index 0 shows the member's name and
 * indexes 1 to 7 show one day each. setRowData inflates new CellItemViews and appends them.
 * setMemberScheduleList removes all views first and rebuilds with the stored header, so setRowData
 * must have run once before it. Taps on editable day cells go to the listener set by
 * setCellOnClick. getCellList returns the day cells whose schedule id was set since the last call.
 */
package com.melleno.android.calendar.week.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melleno.android.R;
import com.melleno.android.calendar.week.model.CellData;
import com.melleno.android.calendar.week.model.MemberBean;
import com.melleno.android.calendar.week.model.RowData;
import com.melleno.android.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class RowItemView extends LinearLayout {

    /**
     * One header cell plus seven day cells.
     */
    private int cellCount = 8;
    private CellItemView[] cells;
    private MemberBean memberBean;
    private View.OnClickListener cellClickListener;

    public RowItemView(Context context) {
        this(context, null);
    }

    public RowItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RowItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        cells = new CellItemView[cellCount];
        // The row height comes from R.dimen.cell_height. A parent may still replace these params.
        int rowHeight = getResources().getDimensionPixelOffset(R.dimen.cell_height);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
        setLayoutParams(params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setCellOnClick(View.OnClickListener onClickListener) {
        this.cellClickListener = onClickListener;
    }

    /**
     * Weight 1 on every cell splits the row width evenly. A new object is returned each call
     * because each child needs its own params.
     */
    private LayoutParams getCellParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        return params;
    }

    /**
     * 清空cell中的text
     */
    public void clearCells() {
        if (cells == null || cells.length != cellCount) return;
        // Starts at 1, so the member cell keeps its name.
        for (int i = 1; i < cells.length; i++) {
            cells[i].clearTexts();
        }
    }

    /**
     * 设置这排的姓名和排班信息, 这排的班次有限制,只能排七天
     */
    public void setRowData(RowData rowData) {
        if (rowData == null) {
            return;
        }

        // rowData.header must not be null, because it is read below.
        memberBean = rowData.header;
        cells[0] = createMemberCell(rowData.header);
        addView(cells[0], getCellParams());
        // The header's editable flag applies to all seven day cells.
        boolean editable = rowData.header.editable;

        // For example, with five cells, days 1 to 5 take entries 0 to 4 and days 6 and 7 get null
        // and show blank. Entries past the seventh are ignored.
        int dataCount = rowData.cells == null ? 0 : rowData.cells.size();
        for (int i = 1; i < cellCount; i++) {
            cells[i] = createScheduleCell(dataCount >= i ? rowData.cells.get(i - 1) : null, rowData.header,
                    editable);
            addView(cells[i], getCellParams());
        }
    }

    public void setMemberScheduleList(List<CellData> scheduleList) {
        removeAllViews();
        RowData rowData = new RowData();
        rowData.header = this.memberBean;
        rowData.cells = scheduleList;
        setRowData(rowData);
    }

    public String getMemberId() {
        return memberBean == null ? "" : memberBean.memberId;
    }

    /**
     * Returns the first day cell. The array always has eight slots, but the entry is null until
     * setRowData has run.
     */
    public CellItemView getFirstCellItemView() {
        if (cells != null && cells.length > 1) {
            return cells[1];
        }

        return null;
    }

    /**
     * 获取编辑过的items
     */
    public List<CellItemView> getCellList() {
        // Reading clears each flag, so a second call returns only cells changed since the first.
        List<CellItemView> list = new ArrayList<>();
        for (int i = 1; i < cells.length; i++) {
            if (cells[i].isChanged()) {
                cells[i].setChange(false);
                list.add(cells[i]);
            }
        }

        return list;
    }

    /**
     * Shows the name with no color string. The cell turns grey when not editable, then the
     * member's hex color, if valid, replaces that grey.
     */
    private CellItemView createMemberCell(MemberBean memberBean) {
        CellItemView itemView = (CellItemView) LayoutInflater.from(getContext()).inflate(R.layout.week_cell_item_view,
                null);
        itemView.setTexts(memberBean.name, null);
        if (!memberBean.editable) {
            itemView.setTestColor(CellItemView.COLOR_TYPE_GREY);
        }

        if (ColorUtils.isHexColor(memberBean.color)) {
            itemView.setTestColor(memberBean.color);
        }

        return itemView;
    }

    /**
     * setEdit runs before bind so the half-alpha rule applies to the texts. Only editable cells
     * get a click handler. It reads cellClickListener at tap time, so the listener may be set
     * after the row is built.
     */
    private CellItemView createScheduleCell(CellData cell, MemberBean memberBean, boolean editable) {
        CellItemView itemView = (CellItemView) LayoutInflater.from(getContext()).inflate(R.layout.week_cell_item_view,
                null);
        itemView.setEdit(editable);
        itemView.bind(cell, memberBean);
        if (editable) {
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cellClickListener.onClick(v);
                }
            });
        }

        return itemView;
    }

}
