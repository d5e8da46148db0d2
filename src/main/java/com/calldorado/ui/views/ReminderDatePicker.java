package com.calldorado.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Picks the day and time of a reminder; the date is epoch milliseconds.
 */
public class ReminderDatePicker extends LinearLayout {

    public interface OnDateChangeListener {
        void onDateChanged(long time);
    }

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private OnDateChangeListener listener;

    public ReminderDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        addView(datePicker);
        addView(timePicker);
        // Both pickers report through notifyChange, so the listener always gets the full date and
        // time, whichever part changed.
        datePicker.setOnDateChangedListener((view, year, month, day) -> notifyChange());
        timePicker.setOnTimeChangedListener((view, hour, minute) -> notifyChange());
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.listener = listener;
    }

    public void setDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // DatePicker and Calendar both count months from 0 (January is 0), so the month passes
        // through unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // setHour and setMinute need API 23 or later.
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
    }

    public long getDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance() uses the phone's time zone, so the result is the picked
        // wall-clock time in that zone.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), 0);
        // Seconds and milliseconds are zeroed, so the same picked minute always gives the same
        // value.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private void notifyChange() {
        if (listener != null) {
            listener.onDateChanged(getDate());
        }
    }
}
