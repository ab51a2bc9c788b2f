package com.melleno.android.view;

/**
 * Edges reached by a BorderScrollView.
 */
public interface OnBorderListener {
    void onReachBottom();

    void onReachTop();
}
