/*
 * Month view callbacks: a tapped cell with its year and month, and a change of year or month.
 */
package com.melleno.android.calendar.listener;

import com.melleno.android.calendar.view.CellMonthView;
import com.melleno.android.calendar.view.CellView1;

public interface MonthViewListener {

	public void onCellClick(int year, int month, CellView1 cell, CellMonthView cellmonth);

	public void onYearMonthChanged(int year, int month);
}
