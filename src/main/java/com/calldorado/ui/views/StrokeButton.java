package com.calldorado.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.calldorado.util.CustomizationUtil;

/**
 * A button whose shape background has a border in a colour set in code.
 */
public class StrokeButton extends AppCompatButton {

    public StrokeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only a shape background takes a stroke; any other background leaves the button unchanged.
     * The border is 2 dp, e.g. 6 px at density 3.
     */
    public void setStrokeColor(int color) {
        Drawable background = getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setStroke(CustomizationUtil.dpToPx(2, getContext()), color);
        }
    }
}
