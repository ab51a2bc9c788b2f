/*
 * Builds the cells of a shift schedule grid as ScheduleRow objects, each holding one or two Shift
 * entries with display text and a color. The constructor registers four shift kinds in a static
 * name-to-index map, and getShifts returns them in that index order. The header, staff and
 * calendar builders each put a label cell first and then one cell per column; staff rows fill
 * theirs with randomly chosen shifts. Calendar rows take weekday text from java.util.Calendar and
 * count months from 0, as Calendar does.
 */
package com.melleno.android.newschedule.view;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ScheduleFactory {

	private List<Shift> shifts = new ArrayList<Shift>();
	private String[] weekdayNames = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int textColor = Color.parseColor("#0e0c0c");
	/**
	 * Static, so every ScheduleFactory writes the same four keys into one shared map, which
	 * getShiftIndex reads.
	 */
	public static Map<String, Integer> shiftIndexByName = new HashMap<String, Integer>();

	/**
	 * Each index put in the map matches the order the shift is added to the list, so
	 * getShiftIndex(name) is also a position in getShifts().
	 */
	public ScheduleFactory() {
		Shift dayShift = createDayShift(0);
		shiftIndexByName.put(dayShift.name, 0);
		shifts.add(dayShift);

		Shift nightShift = createNightShift(0);
		shiftIndexByName.put(nightShift.name, 1);
		shifts.add(nightShift);

		Shift pShift = createPShift(0);
		shiftIndexByName.put(pShift.name, 2);
		shifts.add(pShift);

		Shift middleShift = createMiddleShift(0);
		shiftIndexByName.put(middleShift.name, 3);
		shifts.add(middleShift);
	}
	
	public int getShiftIndex(String name){
		return ScheduleFactory.shiftIndexByName.get(name);
	}

	public List<Shift> getShifts() {
		return shifts;
	}

	public ScheduleRow createCell(String content, int color) {
		ScheduleRow row = new ScheduleRow();
		// A single-entry cell marked checked, while createShiftCell leaves checked false.
		row.checked = true;
		LinkedList<Shift> list = new LinkedList<Shift>();

		Shift l = new Shift();
		l.name = content;
		l.color = color;
		list.add(l);
		row.cells = list;
		return row;
	}

	public ScheduleRow createPairCell(String left, String right) {
		ScheduleRow row = new ScheduleRow();
		row.checked = true;
		LinkedList<Shift> list = new LinkedList<Shift>();

		Shift l = new Shift();
		l.name = left;
		l.color = textColor;
		list.add(l);

		Shift r = new Shift();
		r.name = right;
		r.color = textColor;

		list.add(r);
		row.cells = list;
		return row;
	}

	public ScheduleRow createCustomCell(String left, String right,
			int leftColor, int rightColor, boolean canSelect) {
		ScheduleRow row = new ScheduleRow();
		// canSelect sets checked, the flag the other builders fix at true or false.
		row.checked = canSelect;
		LinkedList<Shift> list = new LinkedList<Shift>();

		Shift l = new Shift();
		l.name = left;
		l.color = leftColor;
		list.add(l);

		Shift r = new Shift();
		r.name = right;
		r.color = rightColor;

		list.add(r);
		row.cells = list;
		return row;
	}

	/**
	 * Returns numColumns cells in total: one label cell and numColumns - 1 pair cells, so 4 gives
	 * 1 label and 3 pairs.
	 */
	public List<ScheduleRow> buildMonthHeader(int numColumns) {
		List<ScheduleRow> list = new ArrayList<>();
		list.add(createCell("12月", Color.parseColor("#0e0c0c")));

		for (int i = 1; i < numColumns; i++) {
			list.add(createPairCell("一", "5"));
		}

		return list;
	}

	/**
	 * Returns numColumns + 1 cells, because the loop runs from 1 to numColumns after the label
	 * cell; 10 gives the label and 10 shift cells.
	 */
	public List<ScheduleRow> buildStaffRows(int numColumns, int row) {
		List<ScheduleRow> list = new ArrayList<>();
		list.add(createCustomCell("张三", "+5", Color.parseColor("#0e0c0c"),
				Color.parseColor("#FF3030"), false));

		for (int i = 1; i <= numColumns; i++) {
			ScheduleRow r = new ScheduleRow();
			r.cells = new LinkedList<Shift>();
			Shift shift = randomShift(row);
			r.cells.add(shift);
			// Every fifth column (i = 5, 10, ...) gets a second random shift, so those cells show
			// two entries.
			if (i % 5 == 0) {
				Shift rightShift = randomShift(row);
				r.cells.add(rightShift);
			}
			r.checked = true;
			list.add(r);
		}
		return list;
	}

	private Shift randomShift(int row) {
		// nextInt(4) gives 0..3, shifted to 1..4 so that each case picks one of the four shift
		// kinds with equal chance.
		switch (new Random().nextInt(4) + 1) {
		case 1:
			return createDayShift(row);
		case 2:
			return createPShift(row);
		case 3:
			return createNightShift(row);
		case 4:
			return createMiddleShift(row);
		}
		return null;
	}

	public ScheduleRow createShiftCell(Shift shift) {
		ScheduleRow r = new ScheduleRow();
		r.checked = false;
		r.cells = new LinkedList<Shift>();
		r.cells.add(shift);
		return r;
	}

	private Shift createDayShift(int row) {
		Shift s = new Shift();
		s.name = "白班";
		s.color = Color.parseColor("#FF7256");
		s.code = "004";
		return s;
	}

	private Shift createNightShift(int row) {
		Shift s = new Shift();
		s.name = "夜班";
		s.color = Color.parseColor("#8B8B00");
		s.code = "003";
		return s;
	}

	private Shift createMiddleShift(int row) {
		Shift s = new Shift();
		s.name = "中班";
		s.color = Color.parseColor("#FF69B4");
		s.code = "002";
		return s;
	}

	private Shift createPShift(int row) {
		Shift s = new Shift();
		s.name = "P班";
		s.color = Color.parseColor("#EE9A00");
		s.code = "001";
		return s;
	}

	/**
	 * month is 0-based as in Calendar, so the header shows month + 1, and one row per day follows
	 * it.
	 */
	public List<ScheduleRow> buildCalendarRows(int month) {

		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so (D + i) % 7 is the Sunday-first index of day
		// i's weekday. A month starting on Wednesday (4) gives D = 2, and day 1 maps to index 3.
		int D = getFirstWeekday(2016, month) - 2;
		int days = getDaysInMonth(2016, month);
		List<ScheduleRow> rows = new ArrayList<>();
		rows.add(createCell(month + 1 + " 月", Color.parseColor("#0e0c0c")));

		for (int i = 1; i <= days; i++) {
			ScheduleRow row = new ScheduleRow();
			row.checked = false;
			row.cells = createDayCells(i, D);
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Only year, month and day are set on a Calendar holding the current time; the other fields it
	 * keeps do not change the weekday of day 1.
	 */
	public static int getFirstWeekday(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	public static int getDaysInMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// clear() resets every field first, so getActualMaximum gives the month's true length,
		// such as 29 for month 1 in a leap year.
		cal.clear();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private LinkedList<Shift> createDayCells(int i, int D) {
		LinkedList<Shift> list = new LinkedList<Shift>();

		Shift l = new Shift();
		l.name = weekdayNames[ (D + i) % 7 ];
		l.color = Color.parseColor("#8B8B00");

		list.add(l);

		Shift r = new Shift();
		r.name = "" + i;
		r.color = Color.parseColor("#8B8B00");
		list.add(r);
		return list;
	}
	
	
}
