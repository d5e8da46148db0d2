package sdk.common.shared.lib.core.measurements.results;

import android.content.ContentValues;

import app.trigger.TriggerType;

/**
 * The result of a measurement: writes its columns into a row and tells which event it stands for.
 */
public interface MeasurementResult {

    /**
     * Adds this result's columns to the given row.
     */
    ContentValues fillValues(ContentValues values);

    /**
     * The event this result reports; null when it reports none.
     */
    default TriggerType getTriggerType() {
        return null;
    }

    /**
     * EMPTY unless a result overrides it; the same holds for getExportData.
     */
    default Capability getCapabilities() {
        return Capability.EMPTY;
    }

    default ExportData getExportData() {
        return ExportData.EMPTY;
    }
}
