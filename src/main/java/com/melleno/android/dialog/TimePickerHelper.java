/*
 * Wraps a 24-hour TimePickerDialog that opens at the current hour and minute. When the user
 * confirms, the chosen time is written into a shared Calendar and delivered twice: first as an
 * HH:mm string to the abstract onTimeFormatted, then as a Date to the optional onTimeChanged hook.
 */
package com.melleno.android.dialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import com.melleno.android.log.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * TimePickerDialog的包装类
 */

public abstract class TimePickerHelper {
    private DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private Calendar calendar = Calendar.getInstance(Locale.getDefault());
    private TimePickerDialog timePickerDialog;

    public TimePickerHelper(Context context) {
        // timeSetListener is already set here, because all field initializers run before the
        // constructor body, wherever they appear in the class.
        timePickerDialog = new TimePickerDialog(context, timeSetListener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true);
    }

    public void show() {
        if (timePickerDialog != null && !timePickerDialog.isShowing()) {
            timePickerDialog.show();
        }
    }

    public void hide() {
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }
    }

    public void release() {
        hide();
        timeFormat = null;
        calendar = null;
        timePickerDialog = null;
    }

    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Only the hour and minute change; the date and seconds stay as they were when the
            // helper was constructed.
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            Date time = calendar.getTime();
            Logger.logInfo("info", "date select: " + time + "=== " + hourOfDay + "====" + minute);
            // For example, hour 9 and minute 5 give 09:05; the string callback runs before the
            // Date callback.
            onTimeFormatted(timeFormat.format(time));
            onTimeChanged(time);
        }
    };


    public abstract void onTimeFormatted(String timeFormatted);

    public void onTimeChanged(Date date) {

    }

}
