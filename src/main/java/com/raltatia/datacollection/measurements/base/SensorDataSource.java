/*
 * Base for sensor results that writes one column per entry of getFields, using the value getValue
 * returns for that entry, and reports an EMPTY trigger. Subclasses supply the column list and the
 * value lookup. primaryValue and secondaryValue are public fields that subclasses can fill.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import java.io.Serializable;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;
import app.trigger.TriggerType;

public abstract class SensorDataSource implements MeasurementResult, Serializable {

    public float primaryValue;
    public float secondaryValue;

    public abstract ColumnDefinition[] getFields();

    public abstract Object getValue(ColumnDefinition columnDefinition);

    @Override
    public ContentValues fillValues(ContentValues contentValues) {
        // getFields is called once here, and its order sets the order of the puts.
        for (ColumnDefinition field : getFields()) {
            DbUtils.putValue(contentValues, field.getName(), getValue(field));
        }
        return contentValues;
    }

    @Override
    public TriggerType getTriggerType() {
        return TriggerType.EMPTY;
    }
}
