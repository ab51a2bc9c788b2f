/*
 * Lays out one month as rows of seven cells for the sign-in calendar. setMonth clears the rows and
 * calls buildMonth. buildMonth pads blank cells before day 1, adds one cell per day, and marks
 * each day as today, before or after today's day number. It then pads the end to a multiple of
 * seven and cuts the cells into week lists. buildMonth appends to weeks without clearing it, so
 * calling it directly after setMonth duplicates the rows.
 */
package com.melleno.android.signin;

import com.melleno.android.calendar.model.DayRange;
import com.melleno.android.calendar.bean.MonthCellBean;
import com.melleno.android.calendar.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MonthCalendarData {
    public DayRange month;
    private List<List<MonthCellBean>> weeks = new ArrayList<>();


    public void setMonth(DayRange month) {
        this.month = month;
        weeks.clear();
        // month.year and month.month are passed in as the year and the month.
        buildMonth(month.year, month.month);
    }

    /**
     * 构建月数据
     */
    public void buildMonth(int year, int month) {
        int dayCount = DateUtils.getDaysInMonth(year, month);
        int firstDate = DateUtils.getFirstWeekdayOfMonth(year, month);
        List<MonthCellBean> monthBoxes = new ArrayList<>();
        // A first weekday of 1 is treated as 8, so the row's first column is weekday 2: value 8
        // gives six leading blanks, 2 gives none, and 4 gives two.
        if (firstDate == 1) {
            firstDate = 8;
        }

        //往前补齐空格
        for (int i = 2; i < firstDate; i++) {
            MonthCellBean box = new MonthCellBean();
            box.text = "";
            box.subText = "";
            // All blank cells are alike, so inserting them at the front gives the same result as
            // appending them.
            monthBoxes.add(0, box);
        }

        //实际天数
        int todayPosition = 0;
        for (int i = 0; i < dayCount; i++) {
            MonthCellBean box = new MonthCellBean();
            box.date = DateUtils.formatDateFields(year, month, i + 1);
            box.dayNumber = i + 1;

            box.text = box.dayNumber + "";
            if(DateUtils.isSameDate(year, month, i + 1)){
                box.today = true;
                todayPosition = box.dayNumber;
            }
            monthBoxes.add(box);
        }

        //判断今天之前以及之后
        int vSize = monthBoxes.size();
        for(int i=0;i<vSize;i++){
            MonthCellBean box = monthBoxes.get(i);
            // Padding cells never get a dayNumber set, so this skips them and they are marked
            // neither before nor after today.
            if(box.dayNumber <=0){
                continue;
            }
            if(box.dayNumber < todayPosition){
                box.beforeToday = true;
            }else if(box.dayNumber > todayPosition){
                box.afterToday = true;
            }
        }

        // Example: 3 leading blanks plus 31 days makes 34 cells; 34 % 7 = 6, so gezi is 1 and one
        // blank brings the total to 35, which is five weeks. A size that is already a multiple of
        // seven gives 7, and nothing is added.
        int gezi = 7 - monthBoxes.size() % 7;
        if (gezi != 7) {
            for (int j = 1; j < gezi + 1; j++) {
                MonthCellBean box = new MonthCellBean();
                box.text = "";
                box.subText = "";
                monthBoxes.add(box);
            }
        }

        int weekCount = monthBoxes.size() / 7;
        for (int i = 0; i < weekCount; i++) {
            List<MonthCellBean> mcb = splitWeeks(i * 7, (i + 1) * 7, monthBoxes);
            weeks.add(mcb);
        }
    }


    /**
     * Copies the cells from start up to end minus one into a new row list; the cell objects
     * themselves are shared with monthBoxes.
     */
    private List<MonthCellBean> splitWeeks(int start, int end, List<MonthCellBean> monthBoxes) {
        List<MonthCellBean> mcbs = new ArrayList<>();
        for (int i = start; i < end; i++) {
            mcbs.add(monthBoxes.get(i));
        }
        return mcbs;
    }

    /**
     * Returns the live list, which the next setMonth clears and refills.
     */
    public List<List<MonthCellBean>> getWeeks() {
        return weeks;
    }

    /**
     * Builds a new flat list on each call, but the cells in it are the same objects as in the week
     * rows.
     */
    public List<MonthCellBean> getAllDays() {
        int size = weeks.size();
        List<MonthCellBean> days = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            days.addAll(weeks.get(i));
        }
        return days;
    }

}
