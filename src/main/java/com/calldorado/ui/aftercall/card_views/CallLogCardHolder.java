/*
 * Holds one call-log entry for display: caller name, call state code, number, duration text and
 * the call time. The time is kept both as epoch milliseconds and as a Date, and the two formatting
 * methods render the Date with the device's locale-specific date and time formats.
 */
package com.calldorado.ui.aftercall.card_views;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;

import java.sql.Date;

public final class CallLogCardHolder
{
    private String name;
    private int callState;
    private String number;
    private String duration;
    private boolean selected = false;
    private Date date;
    private View view; // view holder
    private long longDate = 0;
    /**
     * Leaves every field unset, so date stays null and longDate stays 0 until they are set.
     */
    public CallLogCardHolder() {
    }

    /**
     * Expects date in epoch milliseconds; the same value seeds both the Date and longDate, so the
     * two agree after construction.
     */
    public CallLogCardHolder(String name, int callState, String number, long date, String duration)
    {
        super();
        this.name = name;
        this.callState = callState;
        this.number = number;
        this.date = new Date(date);
        this.longDate = date;
        this.duration = duration;
    }

    public final long getLongDate()
    {
        return longDate;
    }

    /**
     * Updates only longDate; the Date that getFormattedDate and getFormattedTime render keeps its
     * old value.
     */
    public final void setLongDate(long date)
    {
        this.longDate = date;
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final int getCallState()
    {
        return callState;
    }

    public final String getNumber()
    {
        return number;
    }

    public final void setNumber(String number)
    {
        this.number = number;
    }

    /**
     * Uses the date format chosen in the system settings for the given context, so the output
     * varies by device and locale.
     */
    public final String getFormattedDate(Context context)
    {
        return DateFormat.getDateFormat(context).format(date);
    }

    public final String getFormattedTime(Context context)
    {
        return DateFormat.getTimeFormat(context).format(date);
    }

    @Override
    public final String toString()
    {
        return "CardCallLogHolder{" +
                "name='" + name + '\'' +
                ", callState=" + callState +
                ", number='" + number + '\'' +
                ", duration='" + duration + '\'' +
                ", selected=" + selected +
                ", date=" + date +
                ", viewHolder=" + view +
                ", longDate=" + longDate +
                '}';
    }
}
