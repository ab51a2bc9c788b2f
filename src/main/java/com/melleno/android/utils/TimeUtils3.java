/*
 * Parses timestamps of the form yyyy-MM-dd HH:mm:ss with a zone offset such as +0800, and renders
 * them as relative text or shorter date strings. Each method builds its own SimpleDateFormat, so
 * no formatter is shared between calls or threads. An empty input returns an empty string, and a
 * string that fails to parse is returned unchanged. Output dates use the device's default time
 * zone.
 */
package com.melleno.android.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils3 {

    public static String formatTimeAgo(String createAt, boolean isTwo_three_white_space) {
        if (TextUtils.isEmpty(createAt)) return "";
        String pattern = "yyyy-MM-dd HH:mm:ss ZZZ";
        SimpleDateFormat form = new SimpleDateFormat(pattern);
        try {
            Date d2 = new Date(System.currentTimeMillis());
            Date updateTime = form.parse(createAt);
            long diff = d2.getTime() - updateTime.getTime();
            // The difference is split into whole days, then the leftover hours, minutes and
            // seconds. For example, 2 h 5 min 30 s gives days 0, hours 2, minutes 5 and second 30,
            // which produces "2小时前".
            long days = diff / (1000 * 60 * 60 * 24);

            long hours = (diff / (1000 * 60 * 60) - (days * 24));
            long minutes = ((diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60));
            long second = ((diff / 1000) - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60));

            StringBuffer stringBuffer = new StringBuffer();
            // When the flag is set, two spaces lead the text, including before an absolute date.
            if (isTwo_three_white_space)
                stringBuffer.append("  ");
            //相差超过1天
            if (days > 0) {
                stringBuffer.append(new SimpleDateFormat("MM-dd HH:mm").format(updateTime));
                return stringBuffer.toString();
            }
            if (days <= 0 && hours > 0) {
                stringBuffer.append(hours + "小时前");
            } else if (hours <= 0 && minutes > 0) {
                stringBuffer.append(minutes + "分钟前");
            } else if (minutes <= 0 && second > 0) {
                stringBuffer.append(second + "秒前");
            } else {
                stringBuffer.append("刚刚");
            }
            return stringBuffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return createAt;
        }
    }
    /**
     * Uses the same breakdown as formatTimeAgo, but one to three whole days read "N天前", and only
     * more than three days switch to the MM-dd HH:mm form. For example, 3 days 23 h gives "3天前",
     * while 4 days gives the date.
     */
    public static String formatTimeAgoWithDays(String createAt, boolean isTwo_three_white_space) {
        if (TextUtils.isEmpty(createAt)) return "";
        String pattern = "yyyy-MM-dd HH:mm:ss ZZZ";
        SimpleDateFormat form = new SimpleDateFormat(pattern);
        try {
            Date d2 = new Date(System.currentTimeMillis());
            Date updateTime = form.parse(createAt);
            long diff = d2.getTime() - updateTime.getTime();
            long days = diff / (1000 * 60 * 60 * 24);

            long hours = (diff / (1000 * 60 * 60) - (days * 24));
            long minutes = ((diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60));
            long second = ((diff / 1000) - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60));

            StringBuffer stringBuffer = new StringBuffer();
            if (isTwo_three_white_space)
                stringBuffer.append("  ");
            //相差超过3天
            if (days > 3) {
                stringBuffer.append(new SimpleDateFormat("MM-dd HH:mm").format(updateTime));
                return stringBuffer.toString();
            }
            if (days > 0) {
                stringBuffer.append(days + "天前");
            } else if (days <= 0 && hours > 0) {
                stringBuffer.append(hours + "小时前");
            } else if (hours <= 0 && minutes > 0) {
                stringBuffer.append(minutes + "分钟前");
            } else if (minutes <= 0 && second > 0) {
                stringBuffer.append(second + "秒前");
            } else {
                stringBuffer.append("刚刚");
            }
            return stringBuffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return createAt;
        }
    }

    /**
     * Re-renders the timestamp as yy-MM-dd HH:mm with a two-digit year, dropping the seconds and
     * the offset.
     */
    public static String formatDateTimeShort(String time) {
        if (TextUtils.isEmpty(time)) return "";
        String pattern = "yyyy-MM-dd HH:mm:ss ZZZ";
        SimpleDateFormat form = new SimpleDateFormat(pattern);
        try {
            Date updateTime = form.parse(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
            return sdf.format(updateTime);
        } catch (Exception e) {
            e.printStackTrace();
            return time;
        }
    }


    /**
     * Keeps only the month and day as MM-dd; the year, time and offset are dropped.
     */
    public static String formatMonthDay(String time) {
        if (TextUtils.isEmpty(time)) return "";
        String pattern = "yyyy-MM-dd HH:mm:ss ZZZ";
        SimpleDateFormat form = new SimpleDateFormat(pattern);
        try {
            Date updateTime = form.parse(time);
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            return sdf.format(updateTime);
        } catch (Exception e) {
            e.printStackTrace();
            return time;
        }
    }

}
