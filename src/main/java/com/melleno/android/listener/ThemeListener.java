package com.melleno.android.listener;

/**
 * A screen whose status bar follows its theme: light or dark text, and its colour.
 */
public interface ThemeListener {

    boolean isImmersive();

    boolean isLightStatusBar();

    void setStatusBarLightMode(boolean lightMode);

    void setStatusBarColor(int color);

    int getStatusBarColor();
}
