package com.melleno.android.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats the server's times ("yyyy-MM-dd HH:mm:ss ZZZ") and local dates for display.
 */
public class TimeUtils {
    /**
     * ZZZ reads an RFC 822 offset such as +0800.
     */
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss ZZZ";
    /**
     * 604,800,000 ms.
     */
    private static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;

    /**
     * "刚刚", "5分钟前", "3小时前", then the date from one day on.
     */
    public static String formatTimeAgo(String serverTime) {
        return TimeUtils3.formatTimeAgo(serverTime, false);
    }

    /**
     * Like formatTimeAgo, with "N天前" up to three days.
     */
    public static String formatSmartDateString(String serverTime) {
        return TimeUtils3.formatTimeAgoWithDays(serverTime, false);
    }

    /**
     * Server time as "yyyy-MM-dd HH:mm"; unparsable text comes back unchanged.
     */
    public static String formatYearMinute(String serverTime) {
        Date date = parseIsoDate(serverTime);
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; output is in
        // the device's time zone.
        return date == null ? serverTime : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    public static String formatTime(String serverTime) {
        return formatYearMinute(serverTime);
    }

    /**
     * Null for empty or unparsable text.
     */
    public static Date parseIsoDate(String serverTime) {
        if (TextUtils.isEmpty(serverTime)) return null;
        try {
            // Parsing is lenient, and text after the offset is ignored.
            return new SimpleDateFormat(SERVER_FORMAT).parse(serverTime);
        } catch (Exception e) {
            return null;
        }
    }

    public static String formatDate(Date date) {
        // date must not be null.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Today's dates show the time, this year's the month and day, older ones the full date.
     */
    public static String formatSmartDate(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        // The year is compared first, so the same day in another year shows the full date.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            // Future dates this year are treated like past ones.
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String getCurrentTimeText() {
        return TimeUtils2.currentTimeString();
    }

    /**
     * millis is a time in milliseconds as text; unreadable text counts as old.
     */
    public static boolean isOlderThanWeek(String millis) {
        try {
            // Exactly seven days is not older, and future times never are. Null or non-numeric
            // text throws NumberFormatException and counts as old.
            return System.currentTimeMillis() - Long.parseLong(millis) > WEEK_MILLIS;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
