package com.melleno.android.listener;

/**
 * A screen that gives its primary and accent colour to the pages it holds.
 */
public interface ColorProvider {

    /**
     * Neither colour has a default, so a provider must supply both.
     */
    int getPrimaryColor();

    int getAccentColor();
}
