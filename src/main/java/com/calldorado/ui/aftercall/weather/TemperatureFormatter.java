package com.calldorado.ui.aftercall.weather;

import android.content.Context;

/**
 * Temperatures in the unit the user picked, and the words for a weather picture.
 */
public class TemperatureFormatter {

    /** A °C value in whole degrees of the unit pair (1 = °F, 0 and 2 = °C). */
    public static String convert(int unitIndex, String celsius) {
        // Throws NumberFormatException for text that is not a number, including the "" a missing
        // temp gives.
        double value = Double.parseDouble(celsius);
        // Rounds to the nearest degree. Example: "21.5" gives 71 with unit 1 and 22 otherwise.
        return String.valueOf(Math.round(unitIndex == 1 ? value * 9 / 5 + 32 : value));
    }

    /** The string cdo_weather_desc_<icon>; "" for an unknown icon. */
    public static String getWeatherDescription(Context context, String icon) {
        // 0 means no such string, as for an icon of "null".
        int id = context.getResources().getIdentifier("cdo_weather_desc_" + icon, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
