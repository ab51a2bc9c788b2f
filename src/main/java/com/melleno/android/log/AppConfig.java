/*
 * Build-wide switches and the OkHttp log tag; only the two server flags can change at runtime.
 */
package com.melleno.android.log;

public class AppConfig {
    public static final boolean debugMode = false;
    public static final boolean verboseMode = true;
    public static boolean useProductionServer = true;
    public static boolean useLanServer = true;
    public static final boolean testMode = false;
    public static final String okHttpTag = "okHttpUtils";
}
