/*
 * Snapshot of the device location exposed as a measurement result, one column per
 * LocationAttribute. fillValues asks a tracker built by LocationClientFactory whether it is active
 * and for its current TimeFixedLocation. It then maps each attribute to a field of that location.
 * When no location is available, every attribute except LOC_ENABLED is written as null. The object
 * caches nothing itself, so each call reads from a tracker anew.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import com.raltatia.datacollection.configurations.ConfigurationManager;

import java.io.Serializable;
import java.sql.Time;

import sdk.common.shared.lib.core.measurements.results.Capability;
import app.telephony.monitor.DbUtils;
import app.telephony.monitor.ColumnDefinition;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class LocationAttributes implements MeasurementResult, Serializable {

    @Override
    public Capability getCapabilities() {
        return Capability.EMPTY;
    }

    @Override
    public ContentValues fillValues(ContentValues values) {
        // Declaration order decides the order of puts. Any attribute without a matching case is
        // written as null.
        for (LocationAttribute locAttr : LocationAttribute.values()) {
            String name = locAttr.getName();
            Object value = null;

            TimeFixedLocation location = null;

            // A new factory and tracker are created on every loop pass. With twelve attributes,
            // one fillValues call creates twelve trackers and makes a separate getLocation call
            // for each attribute other than LOC_ENABLED.
            LocationClientFactory mLocationIdentity = new LocationClientFactory();
            LocationTracker loc = mLocationIdentity.createTracker();

            // LOC_ENABLED depends only on whether the tracker is active, so it is written even
            // when no location is available.
            if (locAttr == LocationAttribute.LOC_ENABLED) {
                value = loc.isActive();
            } else {
                location = loc.getLocation();
                if (location != null) {

                    switch (locAttr) {
                        case LOC_MOCKING_ENABLED:
                            value = location.isFromMockProvider;
                            break;
                        case LOC_TIME:
                            value = location.timeMillis;
                            break;
                        case LOC_ACCURACY:
                            float accuracy = location.accuracy;
                            // Accuracy, altitude, bearing, speed and satellite count treat zero or
                            // negative as unknown and store null. For example, an accuracy of 0.0f
                            // is written as null and 12.5f as 12.5. Latitude and longitude skip
                            // this check, so 0.0 stays 0.0.
                            value = accuracy > 0.0f ? accuracy : null;
                            break;
                        // The age method comes from the configuration. LocationAges measures
                        // against wall-clock time when it is 1 and against elapsed realtime since
                        // boot otherwise.
                        case LOC_AGE:
                            value = LocationAges.calculateLocationAge(location,
                                    ConfigurationManager.getInstance().config.getLocationAgeMethod());
                            break;
                        case ALTITUDE:
                            double altitude = location.altitude;
                            value = altitude > 0.0d ? altitude : null;
                            break;
                        case LOC_BEARING:
                            float bearing = location.bearing;
                            value = bearing > 0.0f ? bearing : null;
                            break;
                        case LOC_SPEED:
                            float speed = location.speed;
                            value = speed > 0.0f ? speed : null;
                            break;
                        case LATITUDE:
                            value = location.latitude;
                            break;
                        case LONGITUDE:
                            value = location.longitude;
                            break;
                        case LOC_PROVIDER:
                            value = location.provider;
                            break;
                        case LOC_SAT:
                            int satelliteCount = location.satelliteCount;
                            value = satelliteCount > 0 ? satelliteCount : null;
                            break;
                    }
                }
            }

            DbUtils.putValue(values, name, value);
        }
        return values;
    }

    /**
     * Reads the location from a new tracker each call; the result is null when the tracker has
     * none, as fillValues also allows for.
     */
    public TimeFixedLocation getLocation() {
        return new LocationClientFactory().createTracker().getLocation();
    }

    /**
     * Column definitions keyed by name(), each with its value type and the version in which it was
     * introduced. LOC_ENABLED, LOC_MOCKING_ENABLED and LOC_TIME carry later versions than the
     * other nine.
     */
    public enum LocationAttribute implements ColumnDefinition {

        LOC_ACCURACY(3000000, Float.class),
        LOC_AGE(3000000, Integer.class),
        ALTITUDE(3000000, Float.class),
        LOC_BEARING(3000000, Float.class),
        LOC_SPEED(3000000, Float.class),
        LATITUDE(3000000, Double.class),
        LONGITUDE(3000000, Double.class),
        LOC_PROVIDER(3000000, String.class),
        LOC_SAT(3000000, Integer.class),
        LOC_ENABLED(3008000, Boolean.class),
        LOC_MOCKING_ENABLED(3009000, Boolean.class),
        LOC_TIME(3072000, Time.class);

        public final int version;
        public final Class type;

        LocationAttribute(int version, Class type) {
            this.type = type;
            this.version = version;
        }

        @Override
        public Class getType() {
            return type;
        }

        @Override
        public int getIntroducedVersion() {
            return version;
        }

        @Override
        public String getName() {
            return name();
        }
    }
}
