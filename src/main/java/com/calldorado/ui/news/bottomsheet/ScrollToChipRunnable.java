/*
 * Scrolls the chip row so that the chip at a given index ends up centred in chipContainerWidth.
 */
package com.calldorado.ui.news.bottomsheet;

import com.google.android.material.chip.Chip;

class ScrollToChipRunnable implements Runnable
{

    private final NewsBottomSheet sheet;
    private final int index;

    ScrollToChipRunnable(NewsBottomSheet sheet, int index)
    {
        this.sheet = sheet;
        this.index = index;
    }

    @Override
    public void run()
    {
        Chip chip = (Chip) sheet.chipGroup.getChildAt(index);

        // For example, a chip with left 600 and width 200 in a 1000 px container gives 600 − 500 +
        // 100 = 200, which puts the chip's centre (700) at 500.
        int scroll = chip.getLeft() -
                (sheet.chipContainerWidth / 2)
                + (chip.getWidth() / 2);
        sheet.chipScroll.smoothScrollTo(scroll, 0);
    }
}
