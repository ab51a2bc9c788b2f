/*
 * Extends the swipe-to-refresh container so that, on its first changed layout pass, it takes its
 * child at index 1 as a RecyclerView, caches that view's LinearLayoutManager and attaches a
 * LoadMoreScrollListener built with this layout. The load-more flag, listener, layout manager and
 * lastPosition sit in package-visible fields, where other classes in this package can read them.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    private RecyclerView recyclerView;
    private boolean needsSetup = true;
    LinearLayoutManager layoutManager;
    int lastPosition;
    LoadMoreListener loadMoreListener;
    boolean loadMoreEnabled;

    private void setupRecyclerView() {
        // The cast throws if the child at index 1 is not a RecyclerView, and the next line throws
        // if its layout manager is set but is not a LinearLayoutManager.
        recyclerView = (RecyclerView) getChildAt(1);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout runs many times, so the flag is cleared before setup to make sure only one scroll
        // listener is ever attached.
        if (changed && needsSetup) {
            needsSetup = false;
            setupRecyclerView();
        }
    }

    /*
     * set load more Support
     */
    public void setLoadMore(boolean support) {
        this.loadMoreEnabled = support;
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    protected MySwipeRefreshLayout() {
        super(null);
    }

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
