/*
 * Contract a swipeable page gives its SwipebackFGLayout. In relate mode the previous page's
 * content view is shifted, and onSwipeBack, which closes the page by default, runs after the
 * content slides out.
 */
package com.bratevel.any.myswipeback;

import android.content.Context;
import android.view.View;

/**
 * 可以滑动返回的页面 (Activity 或 Fragment)
 */
public interface SwipeBackable {

    Context getContext();

    /**
     * 页面内容, 滑动时跟随手指移动
     */
    View getContentView();

    SwipebackFGLayout getSwipeLayout();

    /**
     * 关闭页面
     */
    void close();

    boolean isContentDetached();

    boolean isSwipeBackEnabled();

    /**
     * 内容滑出屏幕后调用, 默认关闭页面
     */
    default void onSwipeBack() {
        close();
    }
}
