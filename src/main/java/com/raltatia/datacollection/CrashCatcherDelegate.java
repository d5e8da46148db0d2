package com.raltatia.datacollection;

import com.raltatia.datacollection.support.AppServices;

/**
 * Keeps a count and the time of the crashes that went through the SDK's code.
 */
public class CrashCatcherDelegate {
    public static CrashCatcherDelegate instance;

    public void onCrash(Throwable throwable) {
        for (StackTraceElement element : throwable.getStackTrace()) {
            // Only frames whose class starts with the com.raltatia. prefix count.
            if (element.getClassName().startsWith("com.raltatia.")) {
                android.content.SharedPreferences prefs = AppServices.InstanceHolder.INSTANCE.getPreferences();
                // commit, not apply, so the write finishes before the process goes down.
                prefs.edit().putInt("sdk_crash_count", prefs.getInt("sdk_crash_count", 0) + 1)
                        .putLong("sdk_crash_time", System.currentTimeMillis()).commit();
                // One count per crash, however many frames match.
                return;
            }
        }
    }
}
