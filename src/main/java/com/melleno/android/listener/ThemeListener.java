package com.melleno.android.listener;

/**
 * A screen whose status bar follows its theme: light or dark text, and its colour.
 */
public interface ThemeListener {

    /**
     * Five abstract methods with no defaults; every implementer writes all of them.
     */
    boolean isSelected();

    boolean isEnabled();

    void setChecked(boolean isEnabled);

    void setTextColor(int colorId);

    int getBackgroundColor();
}
