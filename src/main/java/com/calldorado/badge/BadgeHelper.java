package com.calldorado.badge;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps when an SDK screen last sent the user to another app.
 */
public class BadgeHelper {

    /**
     * Only the latest launch is kept, as wall-clock epoch ms.
     */
    public static void handleExternalLaunch(Activity activity) {
        activity.getSharedPreferences("cdo_badge", Context.MODE_PRIVATE).edit()
                .putLong("externalLaunch", System.currentTimeMillis()).apply();
    }
}
