package com.melleno.android.utils;

/**
 * Where a collapsing toolbar stands: fully open, fully closed, or in between.
 */
public enum ToolbarState {
    EXPANDED,
    COLLAPSED,
    /**
     * Any offset strictly between fully open and fully closed.
     */
    INTERNEDIATE
}
