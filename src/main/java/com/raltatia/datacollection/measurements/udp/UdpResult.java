/*
 * Bundles several measurement results into one row: each part is kept under its concrete class and
 * writes its own columns when the whole is filled.
 */
package com.raltatia.datacollection.measurements.udp;

import android.content.ContentValues;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.trigger.TriggerType;

import java.util.HashMap;

public class UdpResult implements MeasurementResult {
    /**
     * This is the builder's own map, not a copy, so later addResult calls on that builder change
     * this result.
     */
    public final HashMap<Class, MeasurementResult> results;
    public UdpResult(UdpResultBuilder builder) {
        String name = builder.testName;
        results = builder.results;
    }

    public static class UdpResultBuilder {
        public String testName;
        public final HashMap<Class, MeasurementResult> results = new HashMap<>();

        /**
         * Null results are ignored; a second result of the same class replaces the first.
         */
        public UdpResultBuilder addResult(MeasurementResult result) {
            if (result != null) {
                results.put(result.getClass(), result);
            }
            return this;
        }
    }

    @Override
    public ContentValues fillValues(ContentValues values) {
        // Written before the parts, which overwrite it if one of them sets a "name" key.
        values.put("name", "udptest");
        for (MeasurementResult result : results.values()) {
            result.fillValues(values);
        }
        return values;
    }

    @Override
    public TriggerType getTriggerType() {
        return TriggerType.EMPTY;
    }
}
