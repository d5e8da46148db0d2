/*
 * Runs on the main thread after TopicChipsThread has built the topic chips. It swaps them in for
 * the placeholders, marks and centres the selected chip, and starts the first news fetch.
 */
package com.calldorado.ui.news.bottomsheet;

import android.graphics.Color;
import android.view.View;

import com.calldorado.ui.news.LiveNewsManager;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;

class TopicChipsRunnable implements Runnable
{

    private final TopicChipsThread thread;
    private final ArrayList<View> chips;

    TopicChipsRunnable(TopicChipsThread thread, ArrayList<View> chips)
    {
        this.thread = thread;
        this.chips = chips;
    }

    @Override
    public void run()
    {
        final NewsBottomSheet sheet = thread.sheet;
        // Removes the placeholder chips before adding the topic chips, so chip positions again
        // match topic indexes.
        sheet.chipGroup.removeAllViews();
        for (View chip : chips)
        {
            sheet.chipGroup.addView(chip);
        }
        ((Chip) sheet.chipGroup.getChildAt(sheet.selectedIndex))
                .setChecked(true);

        ((Chip) sheet.chipGroup.getChildAt(sheet.selectedIndex))
                .setTextColor(sheet.darkMode ?
                        Color.parseColor("#121212")
                        : sheet.colors.getSelectedTextColor());

        // The root view's width serves as the container width that ScrollToChipRunnable centres
        // against.
        sheet.chipContainerWidth = sheet.rootView.getWidth();
        sheet.chipGroup.post(new ScrollToChipRunnable(sheet, sheet.selectedIndex));
        // Apart from chip clicks, this is the only place news is fetched, so the list stays empty
        // until the topic chips are in place.
        LiveNewsManager.getInstance(sheet.context).fetchNews(sheet.topics.get(sheet.selectedIndex).getKey(), sheet);
    }
}
