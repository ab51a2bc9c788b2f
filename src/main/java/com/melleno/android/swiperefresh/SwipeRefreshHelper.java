/*
 * Wraps a SwipeRefreshColorLayout found in a root view and forwards pull-to-refresh to
 * RefreshCallback.onRefresh2. init must be called first, because every other method uses
 * refreshLayout directly and fails while it is null. The remaining methods show or hide the
 * indicator, enable or hide the layout, set progress offsets and start a delayed refresh with a
 * listener.
 */
package com.melleno.android.swiperefresh;

import android.support.annotation.IdRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.melleno.android.view.SwipeRefreshColorLayout;

public class SwipeRefreshHelper {


    public static final int REFRESH_DELAY = 1000;

    protected SwipeRefreshColorLayout refreshLayout;

    private RefreshCallback callback;

    public SwipeRefreshHelper(RefreshCallback callback) {
        this.callback = callback;
    }

    public void init(View rootView, @IdRes int refreshId) {
        bindRefreshLayout(rootView, refreshId);
    }

    /**
     * 配置 SwipeRefreshLayout
     */
    private void bindRefreshLayout(View rootView, @IdRes int refreshId) {
        // A layout that is already bound is kept, so a second init only replaces the refresh
        // listener; the id must point to a SwipeRefreshColorLayout.
        if (refreshLayout == null) {
            refreshLayout = rootView.findViewById(refreshId);
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The callback given to the constructor must be non-null by the time a refresh
                // fires.
                callback.onRefresh2();
            }
        });
    }

    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            refreshLayout.hideRefreshing();
        } else {
            refreshLayout.showRefreshing();
        }
    }

    public void setColorListener(SwipeRefreshColorLayout.RefreshListener listener) {
        // Passes the listener on to the layout's refreshDelayed instead of storing it here.
        refreshLayout.refreshDelayed(listener);
    }

    public void enableRefresh(boolean refresh) {
        refreshLayout.setEnabled(refresh);
    }

    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    /**
     * 配置显示刷新进度条的位置。手动下拉时，刷新进度条跟随手指移动，该方法配置初始位置跟结束位置。
     * @param scale true:进度条大小变化(不安放在设置好的起始位置, 而是从一个很小的地方慢慢放大), false:进度条大小不变
     * @param start      下拉刷新起始点
     * @param end    下拉刷新结束点
     */
    public void setProgressOffset(boolean scale, int start, int end) {
        refreshLayout.setProgressViewOffset(scale, start, end);
    }

    public void setVisible(boolean visible) {
        // Hiding uses GONE, so the layout also gives up its space.
        refreshLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public static interface RefreshCallback {

        /**
         * 刷新
         */
        void onRefresh2();
    }
}
