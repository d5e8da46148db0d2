package com.calldorado.ui.data_models;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Colours of the after-call screens: the host app's choice (Calldorado.m and o) where it made one,
 * else the SDK's defaults.
 */
public class ColorCustomization {
    /**
     * Used for spam callers in place of the host app's colours.
     */
    private static final int SPAM_COLOR = Color.parseColor("#E53935");

    private final SharedPreferences prefs;

    public ColorCustomization(Context context) {
        // The application's "calldorado" preferences, so every screen reads the same choices.
        prefs = context.getApplicationContext().getSharedPreferences("calldorado", Context.MODE_PRIVATE);
    }

    /** The host app chose its own colours (Calldorado.m or o). */
    public boolean isCustomColorScheme() {
        // Any key starting with "color_" counts, even one that no getter here reads.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("color_")) {
                return true;
            }
        }
        return false;
    }

    public int getPrimaryColor() {
        // "color_header" is read first, then "color_NavigationColor", then the default. A stored
        // value that is not an int throws ClassCastException.
        return prefs.getInt("color_header", prefs.getInt("color_NavigationColor", Color.parseColor("#1565C0")));
    }

    public int getAccentColor(Context context) {
        return prefs.getInt("color_accent", prefs.getInt("color_AccentColor", Color.parseColor("#2196F3")));
    }

    /** Spam callers get the warning colour. */
    public int getAccentColor(boolean isSpam) {
        // For a caller that is not spam, this is the same lookup as getAccentColor(Context), so
        // the two must stay in step.
        return isSpam ? SPAM_COLOR : prefs.getInt("color_accent", prefs.getInt("color_AccentColor", Color.parseColor("#2196F3")));
    }

    public int getAccentTextColor() {
        return Color.WHITE;
    }

    public int getTextColor() {
        return prefs.getInt("color_text", Color.parseColor("#212121"));
    }

    public int getBackgroundColor() {
        return Color.WHITE;
    }

    public int getBorderColor() {
        return Color.parseColor("#DDDDDD");
    }

    public int getIconColor(boolean isSpam) {
        // Only "color_DarkAccentColor" is read; a header or accent choice does not change icons.
        return isSpam ? SPAM_COLOR : prefs.getInt("color_DarkAccentColor", Color.parseColor("#757575"));
    }

    public int getAdBackgroundColor(boolean isSpam) {
        return isSpam ? Color.parseColor("#FFEBEE") : Color.parseColor("#F5F5F5");
    }

    public int getDragHandleColor() {
        return Color.parseColor("#BDBDBD");
    }

    public int getLinkColor(Context context) {
        // Links follow the accent colour, including the host app's choice.
        return getAccentColor(context);
    }

    /** Spam callers get a light warning background. */
    public int getBackgroundColor(boolean isSpam) {
        // Non-spam callers get the plain background, which is fixed and not taken from the host
        // app.
        return isSpam ? Color.parseColor("#FFEBEE") : getBackgroundColor();
    }

    public int getCardBackgroundColor() {
        return Color.WHITE;
    }

    public int getListBackgroundColor() {
        return Color.parseColor("#F5F5F5");
    }

    public int getChipBackgroundColor() {
        return Color.parseColor("#EEEEEE");
    }

    /** Text on the accent colour, as a selected chip's. */
    public int getSelectedTextColor() {
        return getAccentTextColor();
    }
}
