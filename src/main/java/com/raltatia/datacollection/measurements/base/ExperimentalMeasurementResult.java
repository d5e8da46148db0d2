package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import java.io.Serializable;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.internal.core.common.base.collection.telephony.FiveGField;
import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;
import sdk.common.shared.lib.core.measurements.results.ExportData;

/**
 * Wraps one 5G field. source is transient, so after Java deserialization it is null and filling
 * the values would fail.
 */
public class ExperimentalMeasurementResult implements MeasurementResult, Serializable {

    public transient FiveGField source;

    public ExperimentalMeasurementResult(final FiveGField source) {
        this.source = source;
    }

    @Override
    public ExportData getExportData() {
        // Returns null rather than an empty export.
        return null;
    }

    @Override
    public ContentValues fillValues(ContentValues cv) {
        for (ExperimentalKey key : ExperimentalKey.values()) {
            Object value = null;
            switch (key) {
                case EXPERIMENTAL:
                    value = source.getValue();
                    break;
            }
            DbUtils.putValue(cv, key.getName(), value);
        }
        return cv;
    }

    public enum ExperimentalKey implements ColumnDefinition {
        EXPERIMENTAL(3042000, String.class);

        public final Class type;
        public final int id;

        ExperimentalKey(int id, Class type) {

            this.type = type;
            this.id = id;
        }

        @Override
        public int getIntroducedVersion() {
            return id;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getType() {
            return type;
        }
    }
}
