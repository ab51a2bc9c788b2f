/*
 * Centered year-and-month picker. initPickers starts both pickers at the current year and month,
 * and the change listener copies each scroll into selectedYear and selectedMonth. The confirm
 * button reads those two fields, so they, not the pickers, are what the subclass receives in
 * onDateSelected. setSelectedDate writes the fields and the pickers together to keep them in step.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melleno.android.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 描述：选择年月的对话框
 */
public abstract class MonthSelectDialog extends BaseDialog {

    /**
     * 日历
     */
    private Calendar calendar;

    /**
     * 选择的年
     */
    private int selectedYear;
    /**
     * 选择的月
     */
    private int selectedMonth;

    /**
     * 年选择器
     */
    private NumberPicker yearPicker;

    /**
     * 月选择器
     */
    private NumberPicker monthPicker;

    private TextView confirmView;

    public MonthSelectDialog(Context context) {
        super(context, R.layout.dialog_month_select);
    }

    @Override
    public void initView(View view) {
        yearPicker = view.findViewById(R.id.dialog_month_select_year);
        monthPicker = view.findViewById(R.id.dialog_month_select_month);
        // confirmView must be bound before initPickers, which sets its click listener.
        confirmView = view.findViewById(R.id.dialog_month_select_btn);
        //初始化年月选择器及监听回掉
        initPickers();
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = getDialogWidth();
        setLayoutParams(layoutParams);
    }

    private void initPickers() {
        calendar = Calendar.getInstance(Locale.getDefault());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;//月份是从0开始的，转换成自然阅读理解
        selectedYear = year;
        selectedMonth = month;
        confirmView.setOnClickListener(new ConfirmClickListener());
        //设置显示值得范围（开始值，结束值）
        yearPicker.setMinValue(year - 100);
        // The year range spans 100 years on either side of the current year, 201 values in all.
        yearPicker.setMaxValue(year + 100);
        //设置默认选择得值
        yearPicker.setValue(year);
        //设置滑动监听回掉
        yearPicker.setOnValueChangedListener(new PickerChangeListener());

        //设置显示值得范围（开始值，结束值）
        monthPicker.setMinValue(1);
        // Month values run from 1 to 12, matching the one-based month computed above.
        monthPicker.setMaxValue(12);
        //设置默认选择得值
        monthPicker.setValue(month);
        //设置滑动监听回掉
        monthPicker.setOnValueChangedListener(new PickerChangeListener());
    }

    /**
     * 设置默认选择的时间
     */
    public void setSelectedDate(int year, int month) {
        // The fields are set directly because otherwise only the scroll listener updates them.
        // month is expected in the 1 to 12 range used by monthPicker.
        selectedYear = year;
        selectedMonth = month;
        yearPicker.setValue(year);
        monthPicker.setValue(month);
    }

    /**
     * 年和月的日期选择器滚动监听事件
     */
    class PickerChangeListener implements NumberPicker.OnValueChangeListener {

        @Override
        public void onValueChange(NumberPicker view, int oldValue, int newValue) {
            // The same listener class serves both pickers and tells them apart by view id.
            switch (view.getId()) {
                case R.id.dialog_month_select_year:
                    selectedYear = newValue;
                    break;
                case R.id.dialog_month_select_month:
                    selectedMonth = newValue;
                    break;
            }
        }
    }

    /**
     * 确认按钮点击事件
     */
    class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_month_select_btn:
                    // The label is the year, 年, the month and 月 with no zero padding, so month 3
                    // appears as 3, not 03. Here the callback runs before the dialog hides.
                    onDateSelected(selectedYear + "年" + selectedMonth + "月", selectedYear,
                            selectedMonth);
                    hide();
                    break;
            }
        }
    }

    /**
     * desc:确认点击事件，回调选择的年月
     */
    public abstract void onDateSelected(String date, int year, int month);

}
