package com.melleno.android.callback;

import android.support.annotation.ColorInt;

/**
 * A screen that sets up its own status bar: whether to tint it, with which colour, and whether
 * its text is dark on a light bar.
 */
public interface StatusBarHost {

    boolean isImmersive();

    boolean isLightStatusBar();

    void setStatusBarLightMode(boolean lightMode);

    void setStatusBarColor(@ColorInt int color);

    int getStatusBarColor();
}
