/*
 * Year-and-week picker dialog. Two NumberPickers keep the year and week fields current as the user
 * scrolls. The submit button derives the month for that week, reports year, month and week to
 * onWeekSelected, and then closes. Changing the year recomputes its week count and caps the week
 * picker at that count, and setYearWeek lets a caller preselect both values.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.calendar.util.DateUtils;
import com.melleno.android.calendar.util.WeekCalendarUtils;

public abstract class WeekSelectDialog extends BaseDialog {

    private NumberPicker yearPicker;
    private NumberPicker weekPicker;
    private TextView submitButton;

    /**
     * Mirrors of the picker values, updated by PickerChangeListener; month is computed only on
     * submit.
     */
    private int year;
    private int month;
    private int week;

    private int weekCount;

    public WeekSelectDialog(Context context) {
        super(context, R.layout.dialog_week_select);
    }

    @Override
    public void initView(View rootView) {
        yearPicker = rootView.findViewById(R.id.dialog_week_select_year);
        weekPicker = rootView.findViewById(R.id.dialog_week_select_week);
        submitButton = rootView.findViewById(R.id.dialog_week_select_btn);

        submitButton.setOnClickListener(new SubmitClickListener());
        initPickers();
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        params.width = getDialogWidth();
        setLayoutParams(params);
    }

    private void initPickers() {
        year = DateUtils.getCurrentYear();
        // Years run 100 either side of the current year: a current year Y gives a range from Y-100
        // to Y+100.
        yearPicker.setMinValue(year - 100);
        yearPicker.setMaxValue(year + 100);
        yearPicker.setValue(year);
        yearPicker.setOnValueChangedListener(new PickerChangeListener());

        // Weeks run from 1 to the last week number of the year, which can differ from one year to
        // another.
        weekCount = WeekCalendarUtils.getLastWeekOfYear(year);

        weekPicker.setMinValue(1);
        weekPicker.setMaxValue(weekCount);
        // week is still 0 here unless it was set earlier. NumberPicker keeps its value inside
        // 1..weekCount, and the next line reads back the value it chose so the field matches the
        // display.
        weekPicker.setValue(week);
        week = weekPicker.getValue();
        weekPicker.setOnValueChangedListener(new PickerChangeListener());
    }

    public void setYearWeek(int year, int week) {
        this.year = year;
        this.week = week;

        yearPicker.setValue(year);

        // The max is updated before the week is set, so a week near the end of the year is not
        // limited by the previous year's count.
        this.weekCount = WeekCalendarUtils.getLastWeekOfYear(this.year);
        weekPicker.setMaxValue(weekCount);
        weekPicker.setValue(week);
    }

    public abstract void onWeekSelected(int year, int month, int week);

    class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_week_select_btn:
                    // Month is derived from the stored year and week at submit time, not tracked
                    // during picking.
                    month = WeekCalendarUtils.getMonthOfWeek(year, week);
                    onWeekSelected(year, month, week);
                    // The callback runs before the dialog hides.
                    hide();
                    break;
            }

        }
    }

    class PickerChangeListener implements NumberPicker.OnValueChangeListener {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            switch (picker.getId()) {
                case R.id.dialog_week_select_year:
                    year = newVal;
                    // A new year can have a different week count, and the week picker's max
                    // follows it.
                    weekCount = WeekCalendarUtils.getLastWeekOfYear(year);
                    weekPicker.setMaxValue(weekCount);
                    break;
                case R.id.dialog_week_select_week:
                    week = newVal;
                    break;
                default:
                    break;
            }
        }
    }

}
