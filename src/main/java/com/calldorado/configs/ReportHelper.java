package com.calldorado.configs;

import android.app.Activity;
import android.content.Context;

/**
 * What the after-call pages may do with the user's input.
 */
public class ReportHelper {

    /**
     * A text field may ask for the keyboard on a tap only in an activity's window (the after-call
     * screen); the WIC's window over other apps takes no keyboard focus.
     */
    public static boolean isKeyboardFocusEnabled(Context context) {
        // Application and service contexts give false, and so does a wrapper around an activity,
        // because it is not itself an Activity.
        return context instanceof Activity;
    }
}
