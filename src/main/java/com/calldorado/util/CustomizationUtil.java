package com.calldorado.util;

import android.content.Context;

/**
 * Sizes of the SDK's screens in pixels.
 */
public class CustomizationUtil {

    public static int dpToPx(int dp, Context context) {
        // Rounded to the nearest pixel: 2 dp at density 2.625 is 5.25, which gives 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(dp, context);
    }

    public static int convertDpToPixel(int dp, Context context) {
        return dpToPx(dp, context);
    }

    /** A size in dp scaled to the screen's text scale. */
    public static int scaleSize(Context context, int size) {
        // scaledDensity includes the user's font scale: 10 at a scaledDensity of 3.3 gives 33 px.
        return Math.round(size * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Side of the caller's photo on the after-call card. */
    public static int getContactImageSize(Context context) {
        // 72 dp, i.e. 216 px at density 3.
        return dpToPx(72, context);
    }
}
