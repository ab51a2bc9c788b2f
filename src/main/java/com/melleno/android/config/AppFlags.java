package com.melleno.android.config;

/**
 * Process-wide switches that screens read to decide what to show.
 */
public class AppFlags {
    /**
     * The settings entry of the Me tab shows a red dot, e.g. while a new app version waits.
     */
    public static boolean showSettingsBadge = false;
}
