package com.calldorado.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.calldorado.CalldoradoApplication;

/**
 * Small view helpers of the SDK's screens.
 */
public class ViewUtil {

    /** A round background in the colour (0: transparent). */
    public static void setRoundBackground(View view, int color, int radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // Radius is in pixels.
        background.setCornerRadius(radius);
        view.setBackground(background);
    }

    /** The view drawn into a bitmap at its measured size. */
    public static Bitmap viewToBitmap(View view) {
        // UNSPECIFIED lets the view take the size it wants in both directions.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        // At least 1 pixel, as Bitmap.createBitmap throws on a zero width or height.
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A touch ripple in the accent colour, round (borderless) or filling the view. */
    public static void setRippleBackground(Context context, View view, boolean borderless) {
        int accent = CalldoradoApplication.getInstance(context).getColorCustomization().getAccentColor(context);
        // Alpha 60 of 255 gives a ripple at about 24% opacity.
        ColorStateList ripple = ColorStateList.valueOf(ColorUtils.setAlphaComponent(accent, 60));
        // A null mask leaves the ripple unbounded; the white drawable only bounds it to the view,
        // and its colour is never drawn.
        view.setBackground(new RippleDrawable(ripple, null, borderless ? null : new ColorDrawable(Color.WHITE)));
    }

    public static void tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate keeps the tint off other drawables that share this one's state, such as other
            // uses of the same resource.
            DrawableCompat.setTint(drawable.mutate(), color);
        }
    }

    /** A tinted copy; the drawable itself keeps its tint. */
    public static Drawable getTintedCopy(Drawable drawable, int color) {
        // The drawable needs a constant state, or this throws NullPointerException; mutate makes
        // the copy's state its own.
        Drawable copy = drawable.getConstantState().newDrawable().mutate();
        DrawableCompat.setTint(copy, color);
        return copy;
    }

    /** An icon in the text colour, dimmed when it is secondary. */
    public static void applyIconStyle(Context context, ImageView icon, boolean dimmed) {
        int color = CalldoradoApplication.getInstance(context).getColorCustomization().getTextColor();
        // Alpha 95 of 255 is about 37% opacity for the dimmed icon.
        icon.setColorFilter(dimmed ? ColorUtils.setAlphaComponent(color, 95) : color);
    }
}
