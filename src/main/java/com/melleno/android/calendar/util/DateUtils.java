/*
 * Static date helpers over java.util.Calendar and the "yyyy-MM-dd" text form, covering the current
 * date, month sizes, day offsets, parsing and formatting. Months are zero-based throughout, as in
 * Calendar.MONTH. Each method builds a fresh Calendar and SimpleDateFormat, so no state is shared
 * between calls.
 */
package com.melleno.android.calendar.util;

import com.melleno.android.calendar.model.DayRange;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static int getDaysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        // Day 1 is set before the maximum is read so the current day of month cannot push the date
        // into the next month, as day 31 would when asking about month 1.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某天向前或向后移动offset天后是几号
     */

	public static int getDayAfterOffset(int year, int month, int day, int offset) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.add(Calendar.DAY_OF_MONTH, offset);
		// Only the day of month is returned after lenient rolling: month 0, day 30, offset 3 gives
		// 2, because the add carries into February.
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	public static boolean isSameDate(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		// Compares with today's fields, so month must be zero-based: January is 0.
		return cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) == month
			&& cal.get(Calendar.DAY_OF_MONTH) == day;
	}

	public static boolean isSameYear(Date saveDate) {
		int year = DateUtils.getYearOf(saveDate);
		int now = Calendar.getInstance().get(Calendar.YEAR);
		return year == now;
	}

	public static int getCurrentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	public static int getMonthOf(Date fdate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(fdate);
		return cal.get(Calendar.MONTH);
	}

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static int getYearOf(Date fdate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(fdate);
		return cal.get(Calendar.YEAR);
	}

	public static int getDayOfMonthOf(Date fdate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(fdate);
		return cal.get(Calendar.DATE);
	}

	/**
	 * 获取"yyyy-MM-dd"格式的今天日期
	 */

	public static String getTodayString() {
		Calendar cal = Calendar.getInstance();
		Date today = new Date();
		cal.setTime(today);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(cal.getTime());
	}

	/**
     * 获取某月的最后一天
     */

    public static String getMonthEndString(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        // Day 1 is set first so the current day cannot overflow into the next month before the
        // maximum is read; the last day is then set from that maximum.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(cal.getTime());
    }

    /**
     * 获取某月的第一天
     */

    public static String getMonthStartString(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        // getMinimum(DATE) is 1, so this is the first day of the month; the current time of day is
        // kept but not printed.
        cal.set(Calendar.DAY_OF_MONTH, cal.getMinimum(Calendar.DATE));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(cal.getTime());
    }

    /**
     * 将年月日组合成yyyy-MM-dd格式的字符串
     */

    public static String formatDateFields(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(cal.getTime());
    }

    /**
     * 从yyyy-MM-dd格式的字符串中解析日期中的day
     */

    public static int parseDayOfMonth(String input) {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = format.parse(input);
        } catch (ParseException e) {
            // A parse failure is only printed, so a null date is then passed on to
            // getDayOfMonthOf.
            e.printStackTrace();
        }
        return getDayOfMonthOf(date);
    }

    /**
     * 从yyyy-MM-dd格式的字符串中解析日期
     */

    public static Date parseDate(String input) {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = format.parse(input);
        } catch (ParseException e) {
            // Unparseable input is only printed, and null is returned to the caller.
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 格式化输出yyyy-MM-dd格式的字符串
     */

    public static String formatDate(Date input) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(input);
    }

    /**
     * 形式化为yyyy-MM-dd形式的字符串
     */

    public static String normalizeDateString(String input) {
        // Round-trips through parsing, so looser numeric input such as a one-digit month or day
        // comes back zero-padded.
        return formatDate(parseDate(input));
    }

    /**
     * 某天之前或之后几天
     */

    public static String addDaysToString(String input, int offset) {
        return formatDate(addDaysToDate(parseDate(input), offset));
    }

    /**
     * 某天之前或之后几天
     */

    public static Date addDaysToDate(Date input, int offset) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(input);
        cal.add(Calendar.DAY_OF_MONTH, offset);
        return cal.getTime();
    }

    /**
     * 获取某月最大天数
     */

    public static int getMaxDayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Clearing resets the day to 1 and the time to midnight, so the current date cannot
        // overflow the month as it could with a plain getInstance.
        cal.clear();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取某月第一天是星期几(Calendar.DAY_OF_WEEK的值)
     */

    public static int getFirstWeekdayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // The result is a Calendar constant from SUNDAY (1) to SATURDAY (7).
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 向前或向后移动一月
     *
     * @param input  原来的月份
     * @param offset -1表示减一个月，0表示不变，1表示增加一个月
     */

    public static DayRange shiftMonth(DayRange input, int offset) {
        int theYear = input.year;
        int theMonth = input.month;
        // Only one-step moves are handled; any other offset falls through and returns the same
        // year and month. Example: month 0 with offset -1 becomes month 11 of the previous year.
        switch (offset) {
            case -1:
                theMonth--;
                if (theMonth < 0) {
                    theMonth = 11;
                    theYear--;
                }
                break;
            case 0:
                break;
            case 1:
                theMonth++;
                if (theMonth > 11) {
                    theMonth = 0;
                    theYear++;
                }
                break;
        }
        return new DayRange(theYear, theMonth);
    }
}
