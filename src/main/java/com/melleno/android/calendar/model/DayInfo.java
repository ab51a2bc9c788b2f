package com.melleno.android.calendar.model;

/**
 * describe: 返回字段
 */

public class DayInfo {

	/**
	 * Calendar details for one day.
	 */
	public String lunarDate; // 农历
	public String festival; // 节日
	public String solarTerm; // 节气
	public String holiday;
	public String note;
}
