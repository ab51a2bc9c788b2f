package com.melleno.android.calendar.model;

import static org.junit.Assert.assertEquals;

import com.melleno.android.calendar.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/**
 * The week and month boundaries of the schedule calendars: Monday-first rows padded with blanks,
 * weeks across a year end, months rolling over December and February's last day.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarBoundaryTest {

    @Test
    public void monthGridIsWholeMondayFirstWeeks() {
        // One instance serves both loads below, which checks that load rebuilds the grid; four
        // rows rather than ten means nothing was appended.
        CalendarMonth month = new CalendarMonth();
        // June 2025 begins on a Sunday: six blanks lead, the 30th opens the sixth row
        month.load(new DayRange(2025, 5));
        List<List<CalendarDay>> weeks = month.getWeeks();
        assertEquals(6, weeks.size());
        // Rows run Monday to Sunday, so index 6 is Sunday and blank cells carry empty text.
        assertEquals("", weeks.get(0).get(5).dayText);
        assertEquals("1", weeks.get(0).get(6).dayText);
        // Six leading blanks plus 30 days make 36 cells: five full rows, then a sixth holding only
        // Monday the 30th and six blanks.
        assertEquals("2025-06-30", weeks.get(5).get(0).dateString);
        assertEquals("", weeks.get(5).get(6).dayText);

        // February 2021 begins on a Monday and fills four rows exactly
        month.load(new DayRange(2021, 1));
        assertEquals(4, month.getWeeks().size());
        assertEquals("1", month.getWeeks().get(0).get(0).dayText);
        assertEquals("28", month.getWeeks().get(3).get(6).dayText);
    }

    @Test
    public void weeksAndMonthsCrossTheYearEnd() {
        Calendar sunday = Calendar.getInstance();
        // Only the date matters here; the time of day is left as it was. 3 January 2021 is a
        // Sunday, so its week runs from Monday 28 December.
        sunday.set(2021, Calendar.JANUARY, 3);
        WeekRow week = new WeekRow();
        week.setStartDate(sunday.getTime());
        assertEquals("28", week.getFirstDay().dayText);
        assertEquals("3", week.getLastDay().dayText);
        assertEquals(7, week.getDays().size());

        // December (11) plus one rolls over to month 0 of the next year, and minus one rolls back
        // again.
        DayRange january = DateUtils.shiftMonth(new DayRange(2020, 11), 1);
        assertEquals(2021, january.year);
        assertEquals(0, january.month);
        DayRange december = DateUtils.shiftMonth(january, -1);
        assertEquals(2020, december.year);
        assertEquals(11, december.month);

        // 2024 is a leap year, so February ends on the 29th; 2023 ends on the 28th.
        assertEquals("2024-02-29", DateUtils.getMonthEndString(2024, 1));
        assertEquals("2023-02-28", DateUtils.getMonthEndString(2023, 1));
    }
}
