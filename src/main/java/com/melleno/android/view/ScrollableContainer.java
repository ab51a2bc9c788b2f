package com.melleno.android.view;

import android.view.View;

/**
 * A page inside a DragTopScrollView: it hands over the view that scrolls its content.
 */
public interface ScrollableContainer {
    /**
     * The view that really scrolls this page's content, which may be a child rather than the page
     * itself.
     */
    View getScrollableView();
}
