/*
 * Stores and restores app values in one private SharedPreferences file: a saved location, a config
 * download time, and doubles kept as raw long bits. getPreferences is the single access path and
 * every method calls it anew, so all of them need AppContext.context set before use. saveLocation
 * and loadLocation must use the same keys and encodings, and getDouble reads doubles in the same
 * long-bit form that saveLocation writes.
 */
package com.raltatia.datacollection.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.base.TimeFixedLocation;

/**
 * Helper for accessing stored values.
 */
public class AppServices {

    /**
     * Lazy holder: the instance is built when getInstance first loads this class.
     */
    public static final class InstanceHolder {
        public static final AppServices INSTANCE = new AppServices();
    }

    public static AppServices getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final double getDouble(String key) {
        double result;

        try {
            // A missing key gives bits 0, which decode to 0.0. A key written by putFloat makes
            // getLong throw ClassCastException, which sends the read to the fallback.
            result = Double.longBitsToDouble(getPreferences().getLong(key, 0));
        } catch (ClassCastException e) {
            try {
                // value stored as float
                float floatVal = getPreferences().getFloat(key, 0);
                // put new value and return
                result = floatVal;
                // Rewrites the widened value as long bits so the next read takes the first path;
                // for example, a stored 1.5f is saved again as the bits of 1.5.
                getPreferences().edit().putLong(key, Double.doubleToLongBits(result)).apply();
            } catch (Exception e2) {
                result = 0;
            }
        }

        return result;
    }

    /**
     * Return config download time
     */
    public long getConfigDownloadTime() {
        return getPreferences().getLong("config_download_time", 0);
    }

    public void saveLocation(TimeFixedLocation location) {
        if (location != null) {
            SharedPreferences.Editor editor = getPreferences().edit();

            editor.putFloat("location_accuracy", location.accuracy);
            // SharedPreferences has no double type, so doubles go in as their exact IEEE bits;
            // putFloat would lose digits on coordinates.
            editor.putLong("location_altitude", Double.doubleToLongBits(location.altitude));
            editor.putFloat("location_speed", location.speed);
            editor.putFloat("location_bearing", location.bearing);
            editor.putLong("location_longitude", Double.doubleToLongBits(location.longitude));
            editor.putLong("location_latitude", Double.doubleToLongBits(location.latitude));
            editor.putString("location_provider", location.provider);
            editor.putLong("location_time", location.elapsedRealtimeMillis);
            editor.putLong("location_utc_time", location.timeMillis);
            editor.putInt("location_sat", location.satelliteCount);
            editor.putBoolean("location_mocking_enabled", location.isFromMockProvider);

            editor.apply();
        }
    }

    public TimeFixedLocation loadLocation() {
        // The stored provider is not read back; each loaded location reports this name instead.
        String provider = "saved";
        TimeFixedLocation location = new TimeFixedLocation(provider);
        SharedPreferences saved = getPreferences();

        location.accuracy = saved.getFloat("location_accuracy", 0);
        location.altitude = Double.longBitsToDouble(saved.getLong("location_altitude", 0));
        location.speed = saved.getFloat("location_speed", 0);
        location.bearing = saved.getFloat("location_bearing", 0);
        location.longitude = Double.longBitsToDouble(saved.getLong("location_longitude", 0));
        location.latitude = Double.longBitsToDouble(saved.getLong("location_latitude", 0));
        location.elapsedRealtimeMillis = saved.getLong("location_time", 0);
        location.timeMillis = saved.getLong("location_utc_time", 0);
        // A count that was never saved loads as -1; the other missing fields come back as 0 or
        // false.
        location.satelliteCount = saved.getInt("location_sat", -1);
        location.isFromMockProvider = saved.getBoolean("location_mocking_enabled", false);

        return location;
    }

    public final SharedPreferences getPreferences() {
        return AppContext.context.getSharedPreferences("oscontribution", Context.MODE_PRIVATE);
    }
}
