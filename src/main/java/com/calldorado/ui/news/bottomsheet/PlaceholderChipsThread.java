/*
 * Builds blank chips on a worker thread so the chip row has content before topics arrive, then
 * posts them to the chip group. The chips take their colours and click listener from the sheet's
 * fields.
 */
package com.calldorado.ui.news.bottomsheet;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;

import com.calldorado.android.R;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;

class PlaceholderChipsThread extends Thread
{

    final NewsBottomSheet sheet;
    final LayoutInflater inflater;

    PlaceholderChipsThread(NewsBottomSheet sheet, LayoutInflater inflater)
    {
        this.sheet = sheet;
        this.inflater = inflater;
    }

    @Override
    public void run()
    {
        super.run();
        ArrayList<View> chips = new ArrayList<>();

        // A fixed ten chips whose text is only spaces, giving them width but no label.
        for (int i = 0; i < 10; i++)
        {
            Chip c = (Chip) inflater.inflate(R.layout.cdo_livenews_chip_layout, null);
            c.setText("     ");

            // Unchecked chips use the list background colour and checked chips use the accent
            // colour.
            int[][] states = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}};
            int[] colors = new int[]{sheet.colors.getListBackgroundColor(), sheet.colors.getAccentColor(sheet.context)};
            ColorStateList chipColorList = new ColorStateList(states, colors);
            c.setChipBackgroundColor(chipColorList);
            c.setTextColor(sheet.colors.getTextColor());

            c.setOnClickListener(sheet.chipClickListener);
            chips.add(c);
        }

        // Posting lets PlaceholderChipsRunnable attach the views on the thread that owns
        // chipGroup.
        sheet.chipGroup.post(new PlaceholderChipsRunnable(this, chips));
    }
}
