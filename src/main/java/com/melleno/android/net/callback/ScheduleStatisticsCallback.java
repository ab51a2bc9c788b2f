package com.melleno.android.net.callback;

/**
 * StatisticsResponseCallback under the name that its callers use.
 */
public abstract class ScheduleStatisticsCallback extends StatisticsResponseCallback {
}
