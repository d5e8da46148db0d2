/*
 * Holds one reminder: a numeric id, a title, a due time in milliseconds (the reminder page passes
 * it to an RTC alarm as wall-clock time), a color int and a fired flag. Title, color and date can
 * be replaced through setters. The id is fixed at construction, and the fired flag only moves from
 * false to true via markFired.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page;

public final class ReminderItem {
    private int id;
    private String title;
    private long dateMillis;
    private int color;
    private boolean fired;
    
    public ReminderItem(String title, long dateMillis, int color, int id) {
        this.title = title;
        this.dateMillis = dateMillis;
        this.color = color;
        this.id=id;
        fired = false;
    }

    public final int getId() {
        return id;
    }

    public final void setTitle(String s) {
        this.title = s;
    }
    public final boolean isFired() {
        return fired;
    }

    public final String getTitle() {
        return title;
    }

    public final void setColor(int s) {
        this.color = s;
    }

    public final void setDate(long s) {
        this.dateMillis = s;
    }
    public final int getColor() {
        return color;
    }



    public final void markFired() {
        fired = true;
    }

    public final long getDate() {
        return dateMillis;
    }


    @Override
    public final String toString() {
        // The id and fired flag are left out of this text.
        return "Title: " + title + ", Color: " + color + ", Date: " + dateMillis;
    }
}
