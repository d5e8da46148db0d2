/*
 * Inflates one chip per topic on a worker thread, then hands the list to TopicChipsRunnable
 * through the sheet's main-thread handler. It needs sheet.topics to be set, which setupUi
 * guarantees before starting it.
 */
package com.calldorado.ui.news.bottomsheet;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;

import com.calldorado.android.R;
import com.calldorado.ui.news.data.TopicItemKotlin;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;

class TopicChipsThread extends Thread
{

    public final NewsBottomSheet sheet;
    private final LayoutInflater inflater;

    TopicChipsThread(NewsBottomSheet sheet, LayoutInflater inflater)
    {
        this.sheet = sheet;
        this.inflater = inflater;
    }

    @Override
    public void run()
    {
        super.run();
        ArrayList<View> chips = new ArrayList<>();

        // Chips are made in list order, so chip i belongs to topics.get(i), which onChipClicked
        // relies on.
        for (TopicItemKotlin topic : sheet.topics)
        {
            Chip c = (Chip) inflater.inflate(R.layout.cdo_livenews_chip_layout, null);
            c.setText(topic.getName());

            int[][] states = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}};
            // Unchecked chips use the chip background colour and checked chips use the accent
            // colour.
            int[] colors = new int[]{sheet.colors.getChipBackgroundColor(), sheet.colors.getAccentColor(sheet.context)};
            ColorStateList chipColorList = new ColorStateList(states, colors);
            c.setChipBackgroundColor(chipColorList);
            c.setTextColor(sheet.colors.getTextColor());

            c.setOnClickListener(sheet.chipClickListener);
            chips.add(c);
        }

        // Posted through sheet.handler so the chips are attached on the main thread.
        sheet.handler.post(new TopicChipsRunnable(this, chips));
    }

}
