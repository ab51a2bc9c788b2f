/*
 * Keeps the horizontal scroll of every visible row's cell layout in step and tracks one current
 * CellAdapter with its selection records. scrollVisibleWithOffset stores an absolute offset and
 * moves every visible row except one by dx. On each later list scroll, the listener moves all
 * visible rows to that stored offset, so rows that come into view line up. Setting an adapter
 * refreshes the recorded row index and selected positions, which getIndex and getRecordInts
 * expose. Row access needs a LinearLayoutManager, fetched lazily, and
 * GridRowAdapter.GridViewHolder holders.
 */
package com.melleno.android.newschedule.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.melleno.android.newschedule.adapter.CellRowAdapter;
import com.melleno.android.newschedule.adapter.GridRowAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCellRecyclerView extends RecyclerView {

    /**
     * Each list scroll re-applies scrollOffsetX to all visible rows; the value is 0 until
     * scrollVisibleWithOffset stores one.
     */
    RecyclerView.OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollVisibleTo(scrollOffsetX);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    private CellAdapter cellAdapter;
    /**
     * Cached on first use by ensureLayoutManager; the cast needs the attached layout manager to be
     * a LinearLayoutManager.
     */
    private LinearLayoutManager layoutManager;
    private int scrollOffsetX;
    /**
     * recordInts holds the positions of the selected views captured when the adapter was last set.
     * index holds the row index, or -1 when there is no adapter or after a reset.
     */
    private List<Integer> recordInts;
    private int index;

    public MyCellRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(scrollListener);
        // The list is created once and never replaced, so the list that getRecordInts returns is
        // cleared and refilled by later adapter updates.
        recordInts = new ArrayList<>();
    }

    // 获取单次添加的 schedule
    private void updateRecordInts() {
        // 清空
        recordInts.clear();
        // Reset happens before the null check, so a null adapter leaves index at -1 and the list
        // empty.
        index = -1;
        if (cellAdapter == null) {
            return;
        }
        index = cellAdapter.getRowIndex();
        // Only a CellRowAdapter exposes its selected views. For any other adapter recordInts stays
        // empty while index still holds the row index.
        if (cellAdapter instanceof CellRowAdapter) {
            List<View> selectedViews = ((CellRowAdapter) cellAdapter).getSelectedViews();
            for (View selectedView : selectedViews) {
                // The cast requires each selected view to be a MyNewCellTextView.
                MyNewCellTextView textView = (MyNewCellTextView) selectedView;
                recordInts.add(textView.getPositionItem());
            }
        }
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<Integer> getRecordInts() {
        return recordInts;
    }

    public void resetRecords() {
        recordInts.clear();
        index = -1;
    }

    public int getIndex() {
        return index;
    }
    // 获取单次添加的 schedule end

    public boolean isCurrentAdapter(CellAdapter adapter) {
        // Identity comparison, so an equal but distinct adapter counts as a new one.
        return adapter == cellAdapter;
    }

    public void setCellAdapter(CellAdapter cellAdapter) {
        // Same adapter again: its selection is kept and only the records are refreshed.
        if (isCurrentAdapter(cellAdapter)) {
            // 如果注入的是同一个 adapter，则更新 records。
            updateRecordInts();
            return;
        }
        // Runs before the field is replaced, so onShow goes to the outgoing adapter, if there is
        // one.
        clearSelection();
        this.cellAdapter = cellAdapter;

        updateRecordInts();
    }

    /**
     * Records are not reset here; getIndex and getRecordInts keep their last values until
     * resetRecords or setCellAdapter.
     */
    public void releaseCellAdapter() {
        if (cellAdapter != null) {
            cellAdapter.onHide();
        }
        cellAdapter = null;
    }

    public void clearSelection() {
        if (cellAdapter != null) {
            cellAdapter.onShow();
        }
    }

    public List<ScheduleRow> getSelectLists() {
        if (cellAdapter == null) {
            // Null, not an empty list, when no adapter is set.
            return null;
        }
        return cellAdapter.getSelectedItems();
    }

    public CellAdapter getCellAdapter() {
        return cellAdapter;
    }

    /**
     * 带偏移量的 scroll
     */
    public void scrollVisibleWithOffset(int dx, int offsetX, int index) {
        // The offset is stored first so the next list scroll uses it; e.g. dx 12, offsetX 120,
        // index 3 moves all visible rows except row 3 by 12, and later list scrolls put every
        // visible row at 120.
        this.scrollOffsetX = offsetX;
        scrollVisibleBy(dx, index);
    }

    private void scrollVisibleBy(int dx, int exceptIndex) {
        if (ensureLayoutManager()) return;

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {

            // Positions without a laid-out holder come back null and are skipped.
            GridRowAdapter.GridViewHolder viewHolder = (GridRowAdapter.GridViewHolder) findViewHolderForAdapterPosition(i);
            if (viewHolder == null) {
                continue;
            }
            // The row at exceptIndex is left unmoved; only the others shift by dx.
            if (i == exceptIndex) {
                continue;
            }
            // View.scrollBy goes through the row's overridden scrollTo, so the result is clamped
            // to the row's scroll range.
            viewHolder.layout.scrollBy(dx, 0);
        }
    }

    // 偏移固定值
    public void scrollVisibleTo(int scrollX) {
        if (ensureLayoutManager()) return;

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            GridRowAdapter.GridViewHolder viewHolder = (GridRowAdapter.GridViewHolder) findViewHolderForAdapterPosition(i);
            if (viewHolder == null) {
                continue;
            }
            // Absolute position, clamped by the row's scrollTo override.
            viewHolder.layout.scrollTo(scrollX, 0);
        }
    }

    /**
     * Returns true when there is no layout manager; callers treat true as "stop".
     */
    private boolean ensureLayoutManager() {
        if (layoutManager == null) {
            layoutManager = (LinearLayoutManager) getLayoutManager();
        }
        return layoutManager == null;
    }

    public void setEditModeForVisible(boolean editMode) {
        if (ensureLayoutManager()) return;

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            GridRowAdapter.GridViewHolder viewHolder = (GridRowAdapter.GridViewHolder) findViewHolderForAdapterPosition(i);
            if (viewHolder == null) {
                continue;
            }
            // Only rows visible now are changed; rows bound later keep whatever their adapter
            // holds.
            viewHolder.layout.getAdapter().setEditMode(editMode);
        }
    }

    public View getFirstView() {
        if (ensureLayoutManager()) return null;
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Gives the first, pinned cell of the first visible row, or null if no holder or layout is
        // present.
        GridRowAdapter.GridViewHolder gridViewHolder = (GridRowAdapter.GridViewHolder) findViewHolderForAdapterPosition(firstVisibleItemPosition);
        if (gridViewHolder != null) {
            MyGirdCellLinearLayout layout = gridViewHolder.layout;
            if (layout != null) {
                return layout.getFristView();
            }
        }
        return null;
    }

}
