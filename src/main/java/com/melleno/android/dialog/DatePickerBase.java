/*
 * Wraps a platform DatePickerDialog that opens on the date current when this object is built and
 * hands the picked day to onDateSelected as a yyyy-MM-dd string. The dialog gets no date-set
 * listener; its positive button reads the picker and formats the result through the shared
 * calendar, and the negative button dismisses. After release all fields are null, and show and
 * dismiss then do nothing.
 */
package com.melleno.android.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间选择器dialog
 */
public abstract class DatePickerBase {

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Calendar calendar = Calendar.getInstance(Locale.getDefault());
    private DatePickerDialog dialog;

    public DatePickerBase(Context context) {
        // No date-set listener is passed; the buttons set in initButtons do the reporting.
        dialog = new DatePickerDialog(context, null,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        initButtons();
    }

    private void initButtons() {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        DatePicker picker = dialog.getDatePicker();

                        int year = picker.getYear();
                        int month = picker.getMonth();
                        int day = picker.getDayOfMonth();

                        // DatePicker and Calendar both number months from 0, so the month is
                        // copied as is and the format prints it 1-based, e.g. 0 becomes 01.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);

                        onDateSelected(dateFormat.format(calendar.getTime()));
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dismiss();
                    }
                });
    }

    public abstract void onDateSelected(String date);

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showPicker() {
        show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses and drops the references; the object is not meant to be shown again, since show
     * then finds no dialog.
     */
    public void release() {
        dismiss();
        dateFormat = null;
        calendar = null;
        dialog = null;
    }
}
