/*
 * Holds Gravity.CENTER under a shared constant; the private constructor blocks instances.
 */
package com.melleno.android.utils;

import android.view.Gravity;

public class GravityUtils {
    public static final int CENTER_GRAVITY = Gravity.CENTER;

    private GravityUtils() {

    }
}
