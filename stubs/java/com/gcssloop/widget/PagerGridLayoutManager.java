// Stand-in for gcssloop's PagerGridLayoutManager: items laid out in pages of rows x columns side by side, scrolled horizontally, with a listener told the page count and the page shown.
package com.gcssloop.widget;

import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    private final int rows;
    private final int columns;
    private int offsetX;
    private int pageCount = -1;
    private int pageIndex = -1;
    private PageListener pageListener;

    /** orientation: pages go side by side (1, horizontal), the only one the app uses. */
    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        // The orientation argument is ignored and pages always go side by side, whereas gcssloop's
        // PagerGridLayoutManager also stacks pages top to bottom when given its vertical value.
        this.rows = rows;
        this.columns = columns;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
        pageCount = -1;
        pageIndex = -1;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int perPage() {
        return rows * columns;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY) {
            // as high as the rows of the first item
            int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / columns;
            int cellHeight = 0;
            if (state.getItemCount() > 0) {
                View first = recycler.getViewForPosition(0);
                first.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                cellHeight = first.getMeasuredHeight();
                recycler.recycleView(first);
            }
            int wanted = cellHeight * rows + getPaddingTop() + getPaddingBottom();
            height = View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
            notifyPages();
            return;
        }
        offsetX = Math.max(0, Math.min(offsetX, maxOffset()));
        fill(recycler);
        notifyPages();
    }

    private int pages() {
        return (getItemCount() + perPage() - 1) / perPage();
    }

    private int maxOffset() {
        return Math.max(0, (pages() - 1) * pageWidth());
    }

    /** Lays out every item of the pages that show in the window. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int width = pageWidth();
        if (width <= 0) return;
        int cellWidth = width / columns;
        int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        int firstPage = offsetX / width;
        int lastPage = (offsetX + width - 1) / width;
        int end = Math.min(getItemCount(), (lastPage + 1) * perPage());
        for (int position = firstPage * perPage(); position < end; position++) {
            int page = position / perPage();
            int index = position % perPage();
            int left = getPaddingLeft() + page * width + (index % columns) * cellWidth - offsetX;
            int top = getPaddingTop() + (index / columns) * cellHeight;
            View view = recycler.getViewForPosition(position);
            addView(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY));
            layoutDecorated(view, left, top, left + cellWidth, top + cellHeight);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(offsetX + dx, maxOffset()));
        int consumed = target - offsetX;
        offsetX = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        offsetX = pageWidth() * (position / perPage());
        requestLayout();
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) notifyPages();
    }

    private void notifyPages() {
        if (pageListener == null) return;
        int count = pages();
        if (count != pageCount) {
            pageCount = count;
            pageListener.onPageSizeChanged(count);
        }
        int index = currentPage();
        if (count > 0 && index != pageIndex) {
            pageIndex = index;
            pageListener.onPageSelect(index);
        }
    }

    /** The page nearest to the scroll offset. */
    int currentPage() {
        int width = pageWidth();
        return width <= 0 ? 0 : (offsetX + width / 2) / width;
    }

    /** The horizontal distance from the shown offset to the start of the page holding position. */
    int distanceToPageOf(int position) {
        return (position / perPage()) * pageWidth() - offsetX;
    }

    int firstPositionOfPage(int page) {
        return Math.max(0, Math.min(page, pages() - 1)) * perPage();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int distance = distanceToPageOf(targetPosition);
        return new PointF(Integer.signum(distance), 0);
    }
}
