/*
 * Reads the screen size in pixels from the resources' display metrics and turns dp into pixels.
 * All three Context-based dp conversions pass the context's Resources to dpToPx, so they round the
 * same way.
 */
package com.melleno.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp to pixel conversion.
 */
public class ScreenUtils {

    /**
     * Both sizes are in pixels, not dp.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Rounds to the nearest pixel, so 10.5dp at density 2 gives 21.
     */
    public static int dpToPx(Resources resources, float dp) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The cast truncates toward zero, so a negative dp is not rounded to nearest: -1dp at
        // density 2 gives -2 + 0.5 = -1.5, which becomes -1.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dpToPx(context.getResources(), dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context.getResources(), dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context.getResources(), dp);
    }
}
