/*
 * Holds one call log entry (number, duration, type, date) plus call counts and durations
 * aggregated over daily, weekly and monthly spans. A span indicator selects which aggregate the
 * span getters return: 0 monthly, 1 weekly, 2 daily. Any other value makes the numeric getters
 * return 0 and the label getters return null. Labels and descriptions are read from
 * StringResources for the given context.
 */
package com.calldorado.phone;

import android.content.Context;

import sms.StringResources;

public class CallLogObject {
    private int dailyCounter = 0;
    private int weeklyCounter = 0;
    private int monthlyCounter = 0;
    /**
     * No setter exists for restCounter, so it stays 0 and only appears in toString.
     */
    private int restCounter = 0;
    private int dailyDuration = 0;
    private int weeklyDuration = 0;
    private int monthlyDuration = 0;
    /**
     * Stays -1 until setTimeSpanIndicator is called, and while it is -1 every span-based getter
     * falls to its default case.
     */
    private int timeSpanIndicator = -1;
    private String number;
    /**
     * duration, type and date keep -1 and number stays null when the no-argument constructor is
     * used.
     */
    private int duration = -1;
    private int type = -1;
    private long date = -1;

    public final void setTimeSpanIndicator(int timeSpan) {
        timeSpanIndicator = timeSpan;
    }

    public final void setDailyDuration(int dailyDuration) {
        this.dailyDuration = dailyDuration;
    }

    public final void setWeeklyDuration(int weeklyDuration) {
        this.weeklyDuration = weeklyDuration;
    }

    public final void setMonthlyDuration(int monthlyDuration) {
        this.monthlyDuration = monthlyDuration;
    }

    public final int getMonthlyDuration() {
        return monthlyDuration;
    }

    public final void setDailyCounter(int dailyCounter) {
        this.dailyCounter = dailyCounter;
    }

    public final void setWeeklyCounter(int weeklyCounter) {
        this.weeklyCounter = weeklyCounter;
    }

    public final void setMonthlyCounter(int monthlyCounter) {
        this.monthlyCounter = monthlyCounter;
    }

    /**
     * For example, with the indicator set to 1 and a weekly duration of 300, this returns 300;
     * with the indicator still at -1, it returns 0 whatever durations are stored.
     */
    public final int getDurationByTimeSpan() {
        switch (timeSpanIndicator) {
            case 0:
                return monthlyDuration;
            case 1:
                return weeklyDuration;
            case 2:
                return dailyDuration;
            default:
                return 0;
        }
    }

    public final String getNumber() {
        return number;
    }

    public final int getType() {
        return type;
    }

    public final long getDate() {
        return date;
    }

    public final int getDuration() {
        return duration;
    }

    /**
     * Returns null when no valid span is set, so callers must handle a missing label;
     * getSpanDescription behaves the same way.
     */
    public final String getSpanLabel(Context con) {
        switch (timeSpanIndicator) {
            case 0:
                return StringResources.getInstance(con).spanLabelMonthly;
            case 1:
                return StringResources.getInstance(con).spanLabelWeekly;
            case 2:
                return StringResources.getInstance(con).spanLabelDaily;
            default:
                return null;
        }
    }
    public final String getSpanDescription(Context con) {
        switch (timeSpanIndicator) {
            case 0:
                return StringResources.getInstance(con).spanDescriptionMonthly;
            case 1:
                return StringResources.getInstance(con).spanDescriptionWeekly;
            case 2:
                return StringResources.getInstance(con).spanDescriptionDaily;
            default:
                return null;
        }
    }

    public CallLogObject(String number, int duration, int type, long date) {
        this.number = number;
        this.duration = duration;
        this.type = type;
        this.date = date;
    }

    /**
     * Leaves every field at its declared default, for objects that carry only aggregate counters
     * and durations.
     */
    public CallLogObject() {
    }

    /**
     * Uses the same index mapping as getDurationByTimeSpan, so a counter and a duration read
     * together refer to the same span.
     */
    public final int getCounterByTimeSpan() {
        switch (timeSpanIndicator) {
            case 0:
                return monthlyCounter;
            case 1:
                return weeklyCounter;
            case 2:
                return dailyCounter;
            default:
                return 0;
        }
    }

    @Override
    public String toString() {
        return "CallLogObject{" +
                "dailyCounter=" + dailyCounter +
                ", weeklyCounter=" + weeklyCounter +
                ", monthlyCounter=" + monthlyCounter +
                ", restCounter=" + restCounter +
                ", dailyDuration=" + dailyDuration +
                ", weeklyDuration=" + weeklyDuration +
                ", monthlyDuration=" + monthlyDuration +
                ", timeSpanIndicator=" + timeSpanIndicator +
                ", number='" + number + '\'' +
                ", duration=" + duration +
                ", type=" + type +
                ", date=" + date +
                '}';
    }
}
