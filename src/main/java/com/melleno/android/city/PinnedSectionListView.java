/*
 * Draws the list as usual, then paints a copy of the current section header over its top edge.
 * findPinnedView walks back from the first visible row to the nearest header the adapter reports.
 * It caches that header's view until the section changes.
 */
package com.melleno.android.city;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 城市列表：滚动时把当前分组的标题项固定在列表顶部
 */
public class PinnedSectionListView extends ListView {

    /**
     * 适配器说明哪些位置是分组标题
     */
    public interface SectionHeaderChecker {
        boolean isSectionHeader(int position);
    }

    private View pinnedView;
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View header = findPinnedView();
        if (header != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            header.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 第一个可见项之前（含）最近的分组标题；它本身就在顶部时不另画
     */
    private View findPinnedView() {
        ListAdapter adapter = getAdapter();
        // Adapters that do not implement SectionHeaderChecker, and empty lists, get no pinned
        // header.
        if (!(adapter instanceof SectionHeaderChecker) || getChildCount() == 0) {
            return null;
        }
        int first = getFirstVisiblePosition();
        int position = first;
        while (position >= 0 && !((SectionHeaderChecker) adapter).isSectionHeader(position)) {
            position--;
        }
        // Nothing is pinned when there is no header at or above the first row. A header that is
        // itself the first row and fully in view needs no copy.
        if (position < 0 || (position == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return null;
        }
        // A new view is built only when the section changes. Otherwise the cached one is reused,
        // but it is re-measured below for the current width.
        if (position != pinnedPosition || pinnedView == null) {
            pinnedView = adapter.getView(position, null, this);
            pinnedPosition = position;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
        return pinnedView;
    }
}
