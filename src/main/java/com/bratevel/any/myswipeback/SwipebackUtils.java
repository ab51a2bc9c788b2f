package com.bratevel.any.myswipeback;

import java.util.LinkedList;

/**
 * 管理可滑动返回的页面栈. 页面在 onCreate/onPostCreate/onDestroy 中调用对应的方法.
 */
public class SwipebackUtils {

    /**
     * Pages in creation order; the last one is on top.
     */
    private static final LinkedList<SwipeBackable> pages = new LinkedList<SwipeBackable>();

    /**
     * Removing first keeps each page in the stack once and moves a re-created page to the top.
     */
    public static void onCreate(SwipeBackable page) {
        pages.remove(page);
        pages.add(page);
    }

    /**
     * 页面的滑动设置, 即它的 SwipebackFGLayout
     */
    public static SwipebackFGLayout getPage(SwipeBackable page) {
        return page.getSwipeLayout();
    }

    /**
     * 内容已放入 SwipebackFGLayout 后调用, 把页面交给它
     */
    public static void onPostCreate(SwipeBackable page) {
        // getSwipeLayout must not return null here.
        page.getSwipeLayout().attach(page);
    }

    public static void onDestroy(SwipeBackable page) {
        pages.remove(page);
    }

    /**
     * 最上层页面是否可以滑动返回
     */
    public static boolean canSwipeBack() {
        SwipeBackable top = pages.peekLast();
        return top != null && !top.isContentDetached() && top.isSwipeBackEnabled();
    }

    public static boolean isSwipeBackEnabled(SwipeBackable page) {
        return page.getSwipeLayout() != null && page.getSwipeLayout().isSwipeEnabled();
    }

    /**
     * 栈中 page 下面的页面, 没有时返回 null
     */
    static SwipeBackable getPrevious(SwipeBackable page) {
        // A page that is not in the stack and the bottom page both get null.
        int index = pages.indexOf(page);
        return index > 0 ? pages.get(index - 1) : null;
    }
}
