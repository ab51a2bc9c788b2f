/*
 * Turns raw RecyclerView scroll deltas into "hide" and "show" events for subclasses. onScrolled
 * adds each positive dy to a running downward total and fires onScrollDirectionChanged(true) once
 * that total passes scrollThreshold. A single upward step larger than touchSlop fires
 * onScrollDirectionChanged(false), but only at the top of the list or when canToggleOnScroll is
 * overridden to return true. Both totals are cleared after either event.
 */
package com.melleno.android.news.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.ViewConfiguration;

import com.melleno.android.app.MyApplication;
import com.melleno.android.view.DragScrollContainer;

public abstract class ScrollDirectionListener extends RecyclerView.OnScrollListener {

    /** 滑动多少距离，执行一次操作 */
    private int scrollThreshold = 200;
    /** 累积的上滑距离 */
    private int upwardDistance = 0;
    /** 累积的下滑距离 */
    private int downwardDistance = 0;
    /** 触发上滑操作所需的最小滑动距离 */
    private int touchSlop = 30;

    /**
     * Keeps the default slop of 30 when there is no application context, so the object can still
     * be built early.
     */
    public ScrollDirectionListener() {
        if (MyApplication.getContext() != null) {
            ViewConfiguration viewConfiguration =
                    ViewConfiguration.get(MyApplication.getContext());
            if (viewConfiguration != null) {
                touchSlop = viewConfiguration.getScaledTouchSlop() ;
            }
        }
    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int distance;
        // A dy of 0 takes the else branch and adds nothing.
        if (dy > 0) {
            // dy>0 时累加下滑距离
            downwardDistance += dy;
            distance = Math.abs(downwardDistance);
        } else {
            // 否则累加上滑距离
            upwardDistance += dy;
            distance = Math.abs(upwardDistance);
        }
        // The upward test uses this event's dy, not a running total. With touchSlop 24, a dy of
        // -30 fires at once, while several steps of -10 never fire.
        if (dy < 0 && (DragScrollContainer.isScrolledToTop(recyclerView) || canToggleOnScroll())
                && Math.abs(dy) > touchSlop) {
            onScrollDirectionChanged(false);
            upwardDistance = 0;
            downwardDistance = 0;
        } else if (dy > 0 && distance > scrollThreshold) {
            onScrollDirectionChanged(true);
            upwardDistance = 0;
            downwardDistance = 0;
        }
    }
    public abstract void onScrollDirectionChanged(boolean isDown);

    /**
     * Subclasses return true to allow the upward event anywhere in the list, not only when it is
     * scrolled to the top.
     */
    public boolean canToggleOnScroll() {
        return false;
    }

}
