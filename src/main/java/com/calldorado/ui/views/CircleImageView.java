package com.calldorado.ui.views;

import android.content.Context;

/**
 * The round caller image: the library's CircleImageView, whose fill is its circle background.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public void setFillColor(int color) {
        // The color is an ARGB int.
        setCircleBackgroundColor(color);
    }
}
