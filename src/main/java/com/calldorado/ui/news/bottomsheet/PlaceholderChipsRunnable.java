/*
 * Runs on the chip group's thread to swap in the placeholder chips built by
 * PlaceholderChipsThread.
 */
package com.calldorado.ui.news.bottomsheet;

import android.view.View;

import java.util.ArrayList;

class PlaceholderChipsRunnable implements Runnable
{

    private final PlaceholderChipsThread thread;
    private final ArrayList<View> chips;

    PlaceholderChipsRunnable(PlaceholderChipsThread thread, ArrayList<View> chips)
    {
        this.thread = thread;
        this.chips = chips;
    }

    @Override
    public void run()
    {
        // Clearing the group first keeps chips from stacking if this runs again.
        thread.sheet.chipGroup.removeAllViews();
        for (View chip : chips)
            thread.sheet.chipGroup.addView(chip);
    }
}
