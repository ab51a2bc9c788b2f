/*
 * Connects a RecyclerView's scrolling to a load-more callback. attach wraps the view's
 * LinearLayoutManager in an EndlessScrollListener whose page trigger asks canLoadMore before
 * calling onLoadMore. attach must run before detach, which only resets the listener's state rather
 * than removing it from the view.
 */
package com.melleno.android.swiperefresh;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.easydone.swiperefreshendless.EndlessScrollListener;

public class EndlessScrollHelper {

    private final LoadMoreCallback callback;

    public EndlessScrollHelper(LoadMoreCallback callback) {
        this.callback = callback;
    }

    private EndlessScrollListener scrollListener;


    /**
     * 配置 循环加载
     */
    public void attach(RecyclerView view) {
        // The cast requires the view's layout manager to be a LinearLayoutManager; any other type
        // throws ClassCastException.
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) view.getLayoutManager();
        scrollListener = new EndlessScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // The currentPage value from the listener is ignored, and the callback alone
                // decides whether more is loaded.
                if (callback != null && callback.canLoadMore()) {
                    callback.onLoadMore();
                }
            }
        };
        view.addOnScrollListener(scrollListener);
    }

    public void detach() {
        scrollListener.reset();
    }

    public interface LoadMoreCallback {

        boolean canLoadMore();

        void onLoadMore();
    }
}
