package com.calldorado.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Texts the SDK's screens format.
 */
public class StringUtil {

    /** The day of a time in the phone's date format. */
    public static String formatDate(Context context, long time) {
        // Date only: the time of day is dropped, using the phone's time zone.
        return DateFormat.getDateFormat(context).format(new Date(time));
    }
}
