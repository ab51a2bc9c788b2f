package com.melleno.android.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Tells DragTopScrollView whether the content of the current page is scrolled to its top, so a
 * drag first moves the head and only then the content.
 */
public class DragScrollContainer {

    /**
     * Shares its name with the package-level type, so the fields and parameters below use the full
     * name to mean that one.
     */
    public interface ScrollableContainer extends com.melleno.android.view.ScrollableContainer {
    }

    private com.melleno.android.view.ScrollableContainer currentContainer;

    public void setCurrentScrollableContainer(com.melleno.android.view.ScrollableContainer container) {
        currentContainer = container;
    }

    /**
     * True when there is no page, no scrolling view, or its content is at the top.
     */
    public boolean isTop() {
        // With no page set, the head may always be dragged.
        View view = currentContainer == null ? null : currentContainer.getScrollableView();
        if (view == null) {
            return true;
        }
        if (view instanceof RecyclerView) {
            return isAtTop((RecyclerView) view);
        }
        if (view instanceof AbsListView) {
            AbsListView listView = (AbsListView) view;
            // An empty list counts as at the top. Otherwise the first row must be position 0 and
            // lie fully below the top padding.
            return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
                    && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
        }
        // canScrollVertically(-1) is false when the view can't scroll further up.
        return !view.canScrollVertically(-1);
    }

    public static boolean isAtTop(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            View child = layoutManager.findViewByPosition(first);
            // first is -1 when no item is visible, which counts as the top.
            return first <= 0 && (child == null || child.getTop() >= recyclerView.getPaddingTop());
        }
        // Other layout managers fall back to the view's own check.
        return !recyclerView.canScrollVertically(-1);
    }

    public static boolean isScrolledToTop(RecyclerView recyclerView) {
        return isAtTop(recyclerView);
    }

    /**
     * True when the list's content is taller than the list, so it can scroll either way.
     */
    public static boolean canScrollRecycler(RecyclerView recyclerView) {
        return recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1);
    }

    public static boolean canScrollUp(WebView webView) {
        // Only the scroll offset is checked, and 0 means the top.
        return webView.getScrollY() > 0;
    }

    public static boolean isAtBottom(ScrollView scrollView) {
        View child = scrollView.getChildAt(0);
        // An empty ScrollView counts as at the bottom. For example, scrollY 300 plus height 500 is
        // at least child 780 plus padding 20, so it is at the bottom.
        return child == null
                || scrollView.getScrollY() + scrollView.getHeight() >= child.getHeight() + scrollView.getPaddingBottom();
    }
}
