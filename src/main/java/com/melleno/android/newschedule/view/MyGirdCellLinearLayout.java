/*
 * Lays out one row of cell views taken from a CellAdapter, sized from the screen width, and
 * scrolls them horizontally while the first cell stays put. In orientation 1, eight equal square
 * cells are placed with no gap. Otherwise each cell is one ninth of the width, with a gap folded
 * into the wider first cell. A horizontal drag past the touch slop scrolls the row through the
 * clamping scrollTo override, and onScrollChanged translates the first cell by scrollX so it stays
 * still. In selecting mode a drag selects the cell under the finger and, near either edge, starts
 * a self-reposting auto-scroll. offsetListener receives each scroll delta and the end of a
 * selection drag.
 */
package com.melleno.android.newschedule.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.List;

/**
 * Horizontally scrollable row of cells; the first cell stays pinned while scrolling.
 */

public class MyGirdCellLinearLayout extends ViewGroup {
    private static final int INVALID_VALUE = -1;
    public static final int MODE_FILL = 0;
    public static final int MODE_SPACED = 1;

    private LayoutInflater inflater;

    private CellAdapter adapter;
    /**
     * Also set through setIOffsetX; it receives the requested delta with the resulting scrollX,
     * and the adapter when a selection drag ends.
     */
    public CellOffsetListener offsetListener;
    /**
     * The adapter's list; children are read from it by index, so entry i is cell i whatever the
     * child order is.
     */
    private List<View> cellViews;

    private int touchSlop;

    /**
     * gap between two cells in horizontal layout.
     */
    private int cellGap;
    /**
     * height of each cell.
     */
    private int cellHeight;
    /**
     * Screen width minus padding, not the parent's width.
     */
    private int containerWidth;

    /**
     * width of each cell.
     */
    private int cellWidth;
    /**
     * INVALID_VALUE while no gesture is tracked.
     */
    private int activePointerId = INVALID_VALUE;
    private float lastTouchX;
    private boolean dragging;

    /**
     * Gate the auto-scroll runnables; clearing a flag stops its loop at the next tick.
     */
    private boolean scrollingRight = false, scrollingLeft = false;

    /**
     * visible width used as the scroll bound.
     */
    private int contentWidth;
    /**
     * spacing around each cell, set to 0.
     */
    private int topMargin;

    /**
     * 1 selects the eight-cell layout; any other value, including the default 0, selects the
     * gapped nine-column sizing.
     */
    private int orientation;

    /**
     * width of the first cell, wider than the others by cellGap.
     */
    private int firstCellWidth;

    public MyGirdCellLinearLayout(Context mContext) {
        this(mContext, null);
    }

    public MyGirdCellLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        topMargin = 0;
        initView();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        updateCellSizes();
        requestLayout();
    }

    private void updateCellSizes() {
        if (orientation == 1) {
            containerWidth = getResources().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight();
            cellGap = 0;
            cellWidth = (containerWidth - cellGap) / 8;
            cellHeight = cellWidth;
            firstCellWidth = cellWidth + cellGap;
        } else {
            containerWidth = getResources().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight();
            // Example for a 1080 px screen with no padding: cellWidth 120, cellHeight 86 (86.4
            // truncated), cellGap 84, firstCellWidth 204; in orientation 1 every cell is 135 by
            // 135.
            cellWidth = containerWidth / 9;
            cellHeight = (int) (cellWidth * 0.72);
            cellGap = (int) (cellWidth * 0.7);
            firstCellWidth = cellWidth + cellGap;
        }
    }

    private void initView() {
        // The group itself draws nothing; only its children draw.
        setWillNotDraw(true);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        updateCellSizes();
    }

    public void setAdapter(CellAdapter cellAdapter) {
        // Identity comparison; a different adapter rebuilds every child from scratch.
        if (adapter != cellAdapter) {
            removeAllViews();
            adapter = cellAdapter;
            // Called on the adapter directly, so a null adapter throws here.
            cellViews = adapter.getViews();
            populateCells();
        } else {
            Log.e("msg", "复用了");
            // The same adapter is kept: views are not rebuilt, and onItemSelected is replayed for
            // each existing cell.
            for (int i = 0; i < cellViews.size(); i++) {
                adapter.onItemSelected(i);
            }
        }
        requestLayout();
    }

    public CellAdapter getAdapter() {
        return adapter;
    }

    private void selectCell(View view) {
        adapter.selectView(view);
    }

    public void setSelecting(boolean selecting) {
        adapter.setSelecting(selecting);
    }

    public void populateCells() {
        int dataCount = adapter.getCount();
        for (int i = 0; i < dataCount; i++) {
            View cellView = adapter.createView(i, inflater);
            // The created view goes straight to bindView; the children added below come from
            // cellViews, not from these return values.
            adapter.bindView(cellView);
        }

        // add children in reverse order.
        for (int i = dataCount - 1; i >= 0; i--) {
            addView(cellViews.get(i));
        }

        // Needs at least one cell; an empty view list throws here.
        View firstCell = cellViews.get(0);
        if (firstCell instanceof OnCellSelectedListener) {
            ((OnCellSelectedListener) firstCell).onCellSelected(firstCellWidth, cellHeight);
        }

        for (int i = 0; i < dataCount; i++) {
            adapter.onItemSelected(i);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs from the parent are ignored; the size comes only from the cell
        // metrics.
        if (orientation == 1) {
            measureVertical();
        } else {
            measureHorizontal();
        }
    }

    private void measureHorizontal() {
        int thisHeight = cellHeight + topMargin;
        int totalCount = getChildCount();
        // Example: 10 children with cellWidth 120, gap 84 and topMargin 0 give 1284 px, so
        // scrolling can reach 1284 - 1080 = 204; with 5 children the width is 684 and scrolling is
        // pinned at 0.
        int thisWidth = totalCount > 0 ? (cellWidth + topMargin) * totalCount + topMargin + cellGap : 0;

        for (int i = 0; i < totalCount; i++) {
            // Sizes are passed as plain pixel ints rather than built with
            // MeasureSpec.makeMeasureSpec, so their mode bits read as UNSPECIFIED.
            cellViews.get(i).measure(i == 0 ? firstCellWidth : cellWidth, cellHeight);
        }

        contentWidth = containerWidth;
        /* measuredWidth is the scroll range of container */
        setMeasuredDimension(thisWidth, thisHeight);
    }

    private void measureVertical() {
        int thisHeight = cellHeight + topMargin;
        int totalCount = getChildCount();
        // The width equals contentWidth, so this row has no horizontal scroll range.
        int thisWidth = totalCount > 0 ? containerWidth : 0;

        for (int i = 0; i < totalCount; i++) {
            cellViews.get(i).measure(i == 0 ? firstCellWidth : cellWidth, cellHeight);
        }
        contentWidth = containerWidth;
        /* measuredWidth is the scroll range of container */
        setMeasuredDimension(thisWidth, thisHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (cellViews == null) {
            return;
        }
        int size = cellViews.size();
        for (int i = 0; i < size; i++) {
            View view = cellViews.get(i);
            // Example with cellWidth 120, gap 84 and no padding: cell 0 spans 0–204, cell 1 spans
            // 204–324, cell 2 spans 324–444; the gap sits inside cell 0, so the others follow it
            // with no hole.
            int left = topMargin + (cellWidth + topMargin) * i + getPaddingLeft();
            if (i != 0) {
                left = left + cellGap;
            }
            int right = left + cellWidth;
            if (i == 0) {
                // 第一个 childView 的宽度额外增加 cellGap 的宽度
                right += cellGap;
            }
            // All cells share one top edge; the l, t, r, b bounds passed in are not used.
            view.layout(left, topMargin, right, topMargin + cellHeight);
        }
    }

    @Override
    protected void onScrollChanged(int newl, int newt, int oldl, int oldt) {
        super.onScrollChanged(newl, newt, oldl, oldt);
        if (getChildCount() <= 0) {
            return;
        }
        View firstView = getFristView();
        // Setting the translation to scrollX cancels the scroll for cell 0 alone, keeping it at
        // the visible left edge.
        ViewCompat.setTranslationX(firstView, getScrollX());
    }

    public View getFristView() {
        if (cellViews == null || cellViews.isEmpty()) {
            return null;
        }
        return cellViews.get(0);
    }

    /**
     * Touch scrolling is off without an adapter or while the adapter is in edit mode.
     */
    private boolean isScrollLocked() {
        if (adapter == null) {
            return true;
        }
        return adapter.isEditMode();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isScrollLocked()) {
            // While locked, no drag is tracked and default ViewGroup handling applies.
            return super.onInterceptTouchEvent(ev);
        }

        int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                float x = getPointerX(ev, activePointerId);
                // -1 is the sentinel from getPointerX for a pointer not found in the event.
                if (x == -1.0f) {
                    return false;
                }
                lastTouchX = x;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == INVALID_VALUE) {
                    return false;
                }
                float currentX = getPointerX(ev, activePointerId);
                if (currentX == -1.0f) {
                    return false;
                }
                float dx = currentX - lastTouchX;
                // lastTouchX is not moved here, so the slop is measured from the down position;
                // once it is passed, intercepting takes the gesture from the children and the
                // parent is told not to intercept.
                if (Math.abs(dx) > touchSlop) {
                    dragging = true;
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                activePointerId = INVALID_VALUE;
        }

        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScrollLocked()) {
            return super.onTouchEvent(ev);
        }

        int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture when no child consumed the down, so the moves that follow
                // arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Uses the pointer id stored during interception; after an up it is INVALID_VALUE,
                // findPointerIndex gives -1, and the move is rejected.
                final float currentX = getPointerX(ev, activePointerId);
                if (currentX == -1.0f) {
                    return false;
                }
                float dx = currentX - lastTouchX;
                // scale dx down to 70%
                int delta = (int) (dx * 0.7f);
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Updated once dragging starts, so the slop is measured from the down position.
                    lastTouchX = currentX;
                    // The isSelecting branch is drag-to-select mode. It selects the cell under the
                    // finger and auto-scrolls near the edges instead of scrolling by the finger.
                    if (adapter.isSelecting()) {
                        // Searches in content coordinates and never returns cell 0.
                        int indexOfSingle = findCellIndexAt(ev.getX(), ev.getY());
                        if (indexOfSingle != -1) {
                            View cellViewToSelect = cellViews.get(indexOfSingle);
                            selectCell(cellViewToSelect);
                        }

                        float x = ev.getX();
                        // Example with cellWidth 120, contentWidth 1080 and firstCellWidth 204:
                        // right auto-scroll starts once x passes 1020, left auto-scroll below x
                        // 204.
                        if (x + cellWidth / 2 > contentWidth) {
                            // 边界检测
                            if (!scrollingRight) {
                                // The flag is set before the first post, so further moves inside
                                // the zone do not start a second loop.
                                scrollingRight = true;
                                autoScrollRight();
                            }
                        } else if (x < firstCellWidth) {
                            if (!scrollingLeft) {
                                scrollingLeft = true;
                                autoScrollLeft();
                            }
                        } else {
                            // Leaving both edge zones clears the flags, which ends any running
                            // loop at its next tick.
                            resetScrollFlags();
                        }
                    } else {
                        // Negated so a finger moving right lowers scrollX and brings earlier cells
                        // back into view.
                        scrollCells(-delta);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (adapter.isSelecting()) {
                    notifyCellSelected(adapter);
                }
                // Stops any auto-scroll loop when the gesture ends.
                resetScrollFlags();
                break;
        }

        return dragging;
    }

    private void autoScrollRight() {
        if (!scrollingRight) {
            return;
        }
        // Every 300 ms it scrolls a third of a cell (40 px for cellWidth 120) and reposts; the
        // flag check at the top of each call ends the loop.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollCells(cellWidth / 3);

                // 递归
                autoScrollRight();
            }
        }, 300L);
    }

    private void autoScrollLeft() {
        if (!scrollingLeft) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollCells(-cellWidth / 3);

                // 递归
                autoScrollLeft();
            }
        }, 300L);
    }

    private void resetScrollFlags() {
        scrollingRight = false;
        scrollingLeft = false;
    }

    private void scrollCells(int delta) {
        // scrollBy passes through the clamping scrollTo, so the listener gets the requested delta
        // even when the clamp swallowed it; e.g. at scrollX 0 a delta of -21 reports (-21, 0).
        scrollBy(delta, 0);
        if (offsetListener != null) {
            offsetListener.onCellScrolled(delta, getScrollX());
        }
    }

    private float getPointerX(MotionEvent ev, int pointerId) {
        int index = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (index < 0) {
            return -1.0f;
        }
        return MotionEventCompat.getX(ev, index);
    }

    public void notifyCellSelected(CellAdapter cellAdapter) {
        if (offsetListener != null) {
            offsetListener.onCellSelected(cellAdapter);
        }
    }

    public int findCellIndexAt(float x, float y) {
        // Walks from the last cell down to index 1, adding scrollX to x to turn the view
        // coordinate into a content coordinate.
        for (int i = getChildCount() - 1; i >= 1; i--) {
            View child = cellViews.get(i);
            if ((x + getScrollX()) >= child.getLeft() && (x + getScrollX()) <= child.getRight() &&
                    y >= child.getTop() && y <= child.getBottom()) {
                return i;
            }
        }

        return -1;
    }



    /**
     * Callback from a row to its owner for scroll deltas and for the end of a selection drag.
     */
    public static interface CellOffsetListener {
        public void onCellScrolled(int dx, int offsetX);
        public void onCellSelected(CellAdapter adapter);
        public CellAdapter getCellAdapter();
    }

    public void setIOffsetX(CellOffsetListener listener) {
        this.offsetListener = listener;
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollX ranges from [0, width - contentWidth]
        int scrollX = Math.max(0, Math.min(x, getWidth() - contentWidth));
        super.scrollTo(scrollX, y);
    }
}
