package com.melleno.android.listener;

/**
 * A tab was chosen.
 */
public interface TabListener extends BaseListener {

    /**
     * Only About us has its own name; the other tabs are named by place.
     */
    void onTabFirst();

    void onAboutUsClick();

    void onTabThird();
}
