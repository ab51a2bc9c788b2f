/*
 * Displays a table of member rows, with one inflated row view per member, and draws grid lines and
 * a red selection box on top of the children after they are drawn. setRows builds a map from
 * member id to row index, and builds the rows list in the same order, so lookups by member id
 * reach the matching row. Every cell click comes back to onClick. Once enableSelection has been
 * called, onClick records the clicked cell, computes the highlight box from the cell and its row,
 * recolors the cell and tells the listener. reset and clearRows drop the selection state.
 */
package com.melleno.android.calendar.week.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.bean.TagItem;
import com.melleno.android.calendar.util.ScheduleConverter;
import com.melleno.android.calendar.week.model.CellItemBean;
import com.melleno.android.calendar.week.model.MemberRowBean;
import com.melleno.android.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableLayoutItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Callback fired each time a click selects a different cell.
     */
    public interface OnCellItemSelectListener {
        void onCellItemSelected(CellItemView cellItem);
    }

    /**
     * Clicks are ignored until enableSelection sets this, and reset clears it again.
     */
    private boolean selectable = false;
    private int rowCount = 0;
    /**
     * Number of equal-width columns the grid is divided into when drawing.
     */
    private int columnCount = 8;
    private Paint borderPaint = new Paint();
    private Paint highlightPaint = new Paint();
    /**
     * Selection box in this view's coordinates; its width is rewritten to one column on every
     * draw.
     */
    private Rect selectionRect = new Rect();
    private List<RowItemView> rows = new ArrayList<RowItemView>();
    private CellItemView selectedCell;
    private OnCellItemSelectListener listener;
    /**
     * Maps a member id to its row's position in rows, filled by setRows in the same order the rows
     * are added.
     */
    private Map<String, Integer> rowIndexByMemberId;

    public TableLayoutItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.grey_light_color));

        // Copying the border paint keeps its stroke style, so only the width (4 pixels) and the
        // color (red) change.
        highlightPaint.set(borderPaint);
        highlightPaint.setStrokeWidth(4);
        highlightPaint.setColor(Color.RED);

        rowIndexByMemberId = new HashMap<>();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Lines are drawn after the children so they sit on top of the cell contents; when there
        // are no rows nothing is overlaid.
        super.dispatchDraw(canvas);
        if (rowCount < 1) return;

        // Horizontal lines come first because their last y bounds the vertical lines, and the
        // column width from the grid sizes the selection box.
        int endY = drawRows(canvas);
        int columnWidth = drawGrid(canvas, endY);
        drawSelection(canvas, columnWidth);
    }

    // The selection rectangle spans exactly one column from its left edge.
    private void drawSelection(Canvas canvas, int columnWidth) {
        selectionRect.set(selectionRect.left, selectionRect.top, selectionRect.left + columnWidth,
                selectionRect.bottom);

        canvas.drawRect(selectionRect, highlightPaint);
    }

    private int drawGrid(Canvas canvas, int endY) {
        // Integer division of the content width: a width of 816 with 8 padding on each side gives
        // 800/8 = 100, so lines fall at x = 8, 108, ... 708, with the closing line at 808. Any
        // remainder is left in the last column.
        int columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columnCount;

        for (int i = 0; i < columnCount; i++) {
            int x = i * columnWidth;
            canvas.drawLine(x + getPaddingLeft(), getPaddingTop(),
                    x + getPaddingLeft(), endY,
                    borderPaint);
        }

        canvas.drawLine(getWidth() - getPaddingRight(), getPaddingTop(),
                getWidth() - getPaddingRight(), endY, borderPaint);

        return columnWidth;
    }

    private int drawRows(Canvas canvas) {
        int startX = getPaddingLeft();
        int startY = getPaddingTop();
        // Top border at the top padding, then one line at the bottom of each row, found by summing
        // row heights from there. A top padding of 10 and rows of 40 and 40 give lines at 10, 50
        // and 90, and 90 is returned.
        canvas.drawLine(startX, startY, getWidth() - getPaddingRight(), startY, borderPaint);

        int endY = startY;
        for (int i = 0; i < rowCount; i++) {
            RowItemView rowView = rows.get(i);
            endY += rowView.getHeight();
            canvas.drawLine(getPaddingLeft(), endY, getWidth() - getPaddingRight(), endY,
                    borderPaint);
        }

        return endY;
    }

    @Override
    public void onClick(View v) {
        if (!selectable) return;

        // The cast holds because addRow registers this view only as the click listener of row
        // cells.
        CellItemView cellItemView = (CellItemView) v;
        Logger.logInfo("info", "cellItemView: " + selectedCell);
        Logger.logInfo("info", "v: " + cellItemView);
        Logger.logInfo("info", "CellItemSubBean: " + cellItemView.getData().subBean);
        // Clicking the cell that is already selected changes nothing and does not notify again.
        if (selectedCell == cellItemView) return;

        Logger.logInfo("info", "===================new================: ");
        // Horizontal shift for the box is half the highlight stroke plus the total horizontal
        // padding divided by the column count. With a 4-pixel stroke and 8 padding on each side it
        // is 2 + 16/8 = 4.
        int selectionLeft = (int) (highlightPaint.getStrokeWidth() / 2)
                + (getPaddingLeft() + getPaddingRight()) / columnCount;

        ViewGroup rowView = (ViewGroup) cellItemView.getParent();
        // The cell's left and right are relative to its row, so the padding moves them into this
        // view. Top and bottom come from the row, so the box covers the full row height.
        selectionRect.set(cellItemView.getLeft() + getPaddingLeft() - selectionLeft, rowView.getTop(),
                cellItemView.getRight() + getPaddingLeft() - selectionLeft, rowView.getBottom());

        invalidate();
        // The previous cell gets its normal colors back before the new one is marked.
        if (selectedCell != null) {
            selectedCell.restoreColors();
        }
        cellItemView.setTestColor(1);
        selectedCell = cellItemView;
        notifySelected(selectedCell);
    }

    private void notifySelected(CellItemView item) {
        if (listener != null) {
            listener.onCellItemSelected(item);
        }
    }

    public void setOnCellItemSelectListener(OnCellItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null when nothing is selected.
     */
    public CellItemBean getData() {
        return selectedCell == null ? null : selectedCell.getData();
    }

    public void reset() {
        // Also turns selection off, so enableSelection must be called again before clicks select
        // cells.
        selectable = false;
        if (selectionRect != null) {
            selectionRect.setEmpty();
        }
        if (selectedCell != null) {
            selectedCell.restoreColors();
        }
        selectedCell = null;
        invalidate();
    }

    public void enableSelection() {
        selectable = true;
    }

    private void addRow(MemberRowBean rowData) {
        RowItemView rowItemView = (RowItemView) LayoutInflater.from(getContext())
                .inflate(R.layout.week_row_item_view, null);
        rowItemView.setRowData(rowData);
        // Routes every cell click in this row to onClick.
        rowItemView.setCellOnClick(this);
        addView(rowItemView);
        rows.add(rowItemView);
        // rowCount mirrors rows.size() and gates the overlay in dispatchDraw.
        rowCount = rows.size();
    }

    private void addRows(List<MemberRowBean> rowDataList) {
        if (rowDataList == null) return;

        for (MemberRowBean rowData : rowDataList) {
            addRow(rowData);
        }
    }

    public void setRows(List<MemberRowBean> rowDataList) {
        // The index map is rebuilt from list positions, and a repeated member id keeps its last
        // index. A null or empty list leaves both the map and the table empty.
        if (rowIndexByMemberId != null) {
            rowIndexByMemberId.clear();
        } else {
            rowIndexByMemberId = new HashMap<>();
        }

        if (ListUtil.isNotEmpty(rowDataList)) {
            for (int i = 0; i < rowDataList.size(); i++) {
                rowIndexByMemberId.put(rowDataList.get(i).member.memberId, i);
            }
        }

        // Old row views are removed before the new ones are added, so positions in rows match the
        // map's indices.
        clearRows();
        addRows(rowDataList);
    }

    public void setMemberSchedules(String memberId, List<CellItemBean> list) {
        // Unknown member ids, or a table with no rows, are ignored without any change.
        if (rowIndexByMemberId == null || rowIndexByMemberId.get(memberId) == null || !ListUtil.isNotEmpty(rows)) return;

        int position = rowIndexByMemberId.get(memberId);
        RowItemView rowItemView = rows.get(position);
        rowItemView.setMemberScheduleList(list);
    }

    public CellItemView getFirstCellItemView() {
        if (ListUtil.isNotEmpty(rows)) {
            return rows.get(0).getFirstCellItemView();
        }

        return null;
    }

    public List<TagItem> getAllCellData(boolean isAllRows) {
        List<TagItem> list = new ArrayList<>();
        // Each cell's data is converted with its row's member id. When isAllRows is false only the
        // first row is read, and with no rows the result is an empty list.
        if (isAllRows) {
            if (ListUtil.isNotEmpty(rows)) {
                for (int i = 0; i < rows.size(); i++) {
                    RowItemView row = rows.get(i);
                    String memberId = row.getMemberId();
                    List<CellItemView> cellList = row.getCellList();
                    for (int j = 0; j < cellList.size(); j++) {
                        list.add(ScheduleConverter.toScheduleBean(memberId, cellList.get(j).getData()));
                    }
                }
            }
        } else {
            if (ListUtil.isNotEmpty(rows)) {
                RowItemView row = rows.get(0);
                String memberId = row.getMemberId();
                List<CellItemView> cellList = row.getCellList();
                for (int j = 0; j < cellList.size(); j++) {
                    list.add(ScheduleConverter.toScheduleBean(memberId, cellList.get(j).getData()));
                }
            }
        }

        return list;
    }

    public void clearRows() {
        // The selected cell is dropped without restoring its colors, since its view is removed
        // along with all rows.
        rowCount = 0;
        rows.clear();
        removeAllViews();
        selectedCell = null;
        clearSelectionRect();
    }

    /**
     * Empties every row's cells and the selection box, while the selectedCell reference itself is
     * kept.
     */
    public void refresh() {
        if (ListUtil.isNotEmpty(rows)) {
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).clearCells();
            }
        }

        clearSelectionRect();
    }

    /**
     * Invalidates so the cleared box disappears on the next draw.
     */
    private void clearSelectionRect() {
        if (selectionRect != null) {
            selectionRect.setEmpty();
        }
        invalidate();
    }
}
