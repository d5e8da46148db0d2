/*
 * Draws a faint horizontal line, tinted with the configured text colour, along the bottom edge of
 * each visible row of a RecyclerView. The drawable is loaded and tinted once in the constructor.
 * onDraw then repositions and redraws that same drawable for every child on each frame.
 */
package com.calldorado.ui.news.bottomsheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.util.ViewUtil;

import androidx.core.content.ContextCompat;

public final class LineDividerDecoration extends RecyclerView.ItemDecoration
{

    /**
     * Reused for every child in onDraw, so drawing allocates no rectangle per row.
     */
    private final Rect dividerBounds = new Rect();
    private Drawable divider;

    public LineDividerDecoration(Context context)
    {
        divider = ContextCompat.getDrawable(context, R.drawable.cdo_rv_line_divider);

        ViewUtil.tintDrawable(divider, CalldoradoApplication.getInstance(context).getColorCustomization().getTextColor());
        // Drawable alpha runs from 0 to 255, so 30 keeps the line faint.
        divider.setAlpha(30);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state)
    {
        int left;
        int right;

        // When the list clips to its padding, lines span only the padded content width and are
        // clipped to it. Otherwise they run edge to edge.
        if (parent.getClipToPadding())
        {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(),
                    right, parent.getHeight() - parent.getPaddingBottom());
        }
        else
        {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; ++i)
        {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, dividerBounds);
            // Adding the rounded translation keeps the line with its row while the row animates.
            // For example, a bounds bottom of 200 and a translationY of 12.4 give a bottom of 212,
            // and a 2 px drawable then spans 210 to 212.
            final int bottom = dividerBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
