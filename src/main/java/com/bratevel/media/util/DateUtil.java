/*
 * Formats a millisecond duration as a clock string.
 */
package com.bratevel.media.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

	/**
	 * 时间转正常时间
	 * @param time(时间格式long类型)
	 */
	public static String getConverTime(long time){
		// Durations of one hour or more include hours; for example, 65000 ms gives "01:05".
		SimpleDateFormat countTime = new SimpleDateFormat(time >= 3600000L ? "HH:mm:ss" : "mm:ss");
		// UTC keeps the local zone offset from shifting the duration.
		countTime.setTimeZone(TimeZone.getTimeZone("UTC"));
		String result = null;
        try {
			result = countTime.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
        // The result is null if formatting throws.
        return result;
	}
}
