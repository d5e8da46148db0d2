/*
 * Adds a fixed vertical gap above and below list items.
 */
package com.calldorado.ui.news.bottomsheet;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends androidx.recyclerview.widget.RecyclerView.ItemDecoration
{
    private final int spacing;

    public SpacingItemDecoration(int spacing)
    {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(
            Rect outRect,
            View view,
            androidx.recyclerview.widget.RecyclerView parent,
            RecyclerView.State
                    state)
    {
        // Every item except adapter position 1 gets the spacing on both its top and bottom.
        // Position 1 keeps the offsets RecyclerView passes in.
        if (parent.getLayoutManager().getPosition(view) != 1)
        {
            outRect.bottom = outRect.top = spacing;
        }
    }
}
