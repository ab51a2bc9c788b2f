/*
 * Callback reporting an added schedule's date fields, title, position and Date.
 */
package com.melleno.android.calendar.listener;

import java.util.Date;

public interface ScheduleListener {
	public void onScheduleAdded(int year, int month, int day, String title, String position, Date fdate);
}
