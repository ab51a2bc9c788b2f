/*
 * Small helpers that switch a CommonNoDataView into one of its empty-state modes, and show or hide
 * a view depending on whether data exists.
 */
package com.melleno.android.utils;

import android.content.Context;
import android.view.View;

import com.melleno.android.view.CommonNoDataView;

/**
 * Each method makes the CommonNoDataView call of the same name; the context argument is unused.
 */
public class NoDataViewUtils {
    public static final int NO_DATA_TYPE_ONE = 1;
    public static final int NO_DATA_TYPE_SIX = 6;

    private NoDataViewUtils() {
    }

    public static void showCommentEmpty(Context context, CommonNoDataView noDataView) {
        noDataView.showCommentEmpty();
    }

    public static void showNormalEmpty(Context context, CommonNoDataView noDataView) {
        noDataView.showNormalEmpty();
    }
    public static void showSearchEmpty(Context context, CommonNoDataView noDataView) {
        noDataView.showSearchEmpty();
    }

    public static void showTopicEmpty(Context context, CommonNoDataView noDataView) {
        noDataView.showTopicEmpty();
    }

    public static final int NO_DATA_TYPE_THREE = 3;
    public static final int NO_DATA_TYPE_FOUR = 4;

    public static void showNetEmpty(Context context, CommonNoDataView noDataView) {
        noDataView.showNetEmpty();
    }
    public static final int NO_DATA_TYPE_FIVE = 5;


    /**
     * Uses GONE rather than INVISIBLE, so when there is no data the view also gives up its layout
     * space.
     */
    public static void setViewVisible(boolean hasData, View view) {
        view.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    /**
     * applySearchStyle and setup are aliases for the search and normal empty states respectively.
     */
    public static void applySearchStyle(Context context, CommonNoDataView noDataView) {
        showSearchEmpty(context, noDataView);
    }

    public static void setup(Context context, CommonNoDataView noDataView) {
        showNormalEmpty(context, noDataView);
    }
}
