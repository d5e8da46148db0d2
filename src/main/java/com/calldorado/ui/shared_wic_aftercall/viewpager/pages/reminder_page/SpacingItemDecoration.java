package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts spacing on the left, right and bottom of every item. The first item's top offset is forced
 * to 0, and other items keep the top already in outRect.
 */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Get the position of the current item
        int position = parent.getChildAdapterPosition(view);

        // If the item is the first one, set the top margin to 0
        if (position == 0) {
            outRect.top = 0;
        }

        // Set the left, right, and bottom margins
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
    }
}
