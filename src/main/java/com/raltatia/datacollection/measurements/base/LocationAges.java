package com.raltatia.datacollection.measurements.base;

import android.os.SystemClock;

/**
 * Helpers for working out how old a location fix is.
 */
public final class LocationAges {

    /**
     * Returns the age of the location in milliseconds. With locationAgeMethod 1 the age is measured
     * against the current wall-clock time, otherwise against the elapsed realtime since boot.
     *
     * @param location
     * @param locationAgeMethod
     * @return Location age in milliseconds.
     */
    public static long calculateLocationAge(TimeFixedLocation location, int locationAgeMethod) {
        String funcName = "calculateLocationAge() called with: location = [" + location + "]," +
                " locationAgeMethod = ["+locationAgeMethod+"]";
        long currentLocationTimeMs;

        if (locationAgeMethod == 1) {
            // The wall-clock age changes if the user or the network adjusts the clock, and can
            // come out negative. For example, now 1000 minus a fix at 1500 gives -500.
            currentLocationTimeMs = System.currentTimeMillis() - location.timeMillis;

        } else {
            // Elapsed realtime counts from boot and does not move when the clock is changed. Fixes
            // recorded before a reboot give the wrong age.
            currentLocationTimeMs = SystemClock.elapsedRealtime() -
                    location.elapsedRealtimeMillis;
        }

        String respValue;

        // A negative age is returned as it is, not clamped. The strings built here are not used.
        if (currentLocationTimeMs < 0L) {
            respValue = "calculateLocationAge() NEGATIVE location age returned: " + currentLocationTimeMs;
        } else {
            respValue = "calculateLocationAge() returned: " + currentLocationTimeMs;
        }
        return currentLocationTimeMs;
    }

    public static boolean isRecentLocation(TimeFixedLocation location, int locationAgeMethod, long ageLimit) {
        String funcName = "isRecentLocation() called with: location = [" + location + "], ageLimitMs = [" + ageLimit + "]";
        // A null location is never recent. A negative age always counts as recent, because it is
        // below any positive limit.
        boolean result = location != null && calculateLocationAge(location, locationAgeMethod) < ageLimit;
        String respValue = "isRecentLocation() returned: " + result;
        return result;
    }


}
