package com.calldorado.ui.wic;

import android.content.Context;

import com.calldorado.permissions.PermissionChecker;

import sms.Logger;

/**
 * The state of the window shown during a call (WIC): whether it shows, is paused, or gives way to
 * the after-call screen. Its view comes with the after-call UI.
 */
public class WICController {

    private static final String TAG = WICController.class.getSimpleName();

    private boolean showing;
    private boolean paused;
    private boolean aftercallStarting;

    /** Shows the window when the app may draw over other apps. */
    public void show(Context context) {
        // Whether the window counts as showing depends on the overlay permission at this moment.
        // Without it, isShowing() answers false.
        showing = PermissionChecker.canDrawOverlay(context);
        // A new show clears pause and after-call flags, so nothing carries over from an earlier
        // call.
        paused = false;
        aftercallStarting = false;
        Logger.d(TAG, "show: " + showing);
    }

    public boolean isShowing() {
        return showing;
    }

    public void pause() {
        // Pausing leaves showing as it was.
        paused = true;
    }

    public void setAftercallStarting(boolean starting) {
        aftercallStarting = starting;
    }

    public void destroy(boolean force, String from) {
        Logger.d(TAG, "destroy from " + from + (aftercallStarting ? " (after-call starting)" : ""));
        // aftercallStarting is kept until the next show() or setAftercallStarting().
        showing = false;
        paused = false;
    }
}
