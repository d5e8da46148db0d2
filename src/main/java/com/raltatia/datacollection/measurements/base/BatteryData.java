/*
 * Captures one snapshot of battery state and turns it into stored and classified form.
 * readBatteryIntent copies the level, scale, health, plug source, status, technology, temperature,
 * voltage and presence extras from the intent that a BatteryIntentReader supplies into nullable
 * fields. fillValues writes each field into ContentValues under the name of its matching
 * BatteryField constant. getTriggerType reduces level, status and plug source to a low or okay
 * trigger. The fields stay null until readBatteryIntent runs, and stay null if the reader returns
 * no intent.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import sdk.core.data.collection.common.measurement.battery.BatteryIntentReader;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.trigger.TriggerType;
import app.telephony.monitor.DbUtils;
import app.telephony.monitor.ColumnDefinition;
import sdk.core.common.utils.device.DeviceSdk;

public class BatteryData implements MeasurementResult {

    /**
     * Boxed types let null mark a value that was never read, while -1 marks an intent that lacked
     * that int extra.
     */
    public Integer level;
    public Integer scale;
    public Integer health;
    public Integer plugged;
    public Integer status;
    public String technology;
    public Integer temperature;
    public Integer voltage;
    public Boolean present;

    public BatteryData() {
        super();
    }

    /**
     * Column definitions, one per field. Each constant's name() is used as the column key, so
     * renaming a constant renames its stored column.
     */
    public enum BatteryField implements ColumnDefinition {
        BT_LEVEL(3000000, Integer.class),
        BT_SCALE(3000000, Integer.class),
        BT_HEALTH(3000000, Integer.class),
        BT_PLUGGED(3000000, Integer.class),
        BT_STATUS(3000000, Integer.class),
        BT_TECH(3000000, String.class),
        BT_TEMP(3000000, Integer.class),
        BT_VOLT(3000000, Integer.class),
        BT_PRESENT(3000000, Boolean.class),;

        /**
         * Declared Java type of the column's value, handed out through getType.
         */
        public final Class valueType;
        public final int id;

        @Override
        public int getIntroducedVersion() {
            return this.id;
        }

        @Override
        public String getName() {
            return this.name();
        }

        @Override
        public Class getType() {
            return this.valueType;
        }

        BatteryField(int id, Class valueType) {
            this.valueType = valueType;
            this.id = id;
        }
    }

    /**
     * Walks every BatteryField constant and passes the matching field to DbUtils.putValue under
     * that constant's name, nulls included. The same ContentValues object is returned, so calls
     * can be chained. A constant added to the enum without a case below is written with a null
     * value.
     */
    @Override
    public ContentValues fillValues(ContentValues values) {
        BatteryField[] fields = BatteryField.values();

        for (BatteryField field : fields) {
            String name = field.getName();
            Object value = null;

            switch (field) {
                case BT_LEVEL:
                    value = this.level;
                    break;
                case BT_SCALE:
                    value = this.scale;
                    break;
                case BT_HEALTH:
                    value = this.health;
                    break;
                case BT_PLUGGED:
                    value = this.plugged;
                    break;
                case BT_STATUS:
                    value = this.status;
                    break;
                case BT_TECH:
                    value = this.technology;
                    break;
                case BT_TEMP:
                    value = this.temperature;
                    break;
                case BT_VOLT:
                    value = this.voltage;
                    break;
                case BT_PRESENT:
                    value = this.present;
            }

            DbUtils.putValue(values, name, value);
        }

        return values;
    }

    /**
     * Asks the reader for the intent again before each field rather than once overall. Each field
     * falls back to null when the reader returns no intent, and to -1 (or true for presence) when
     * the intent lacks that extra.
     */
    public void readBatteryIntent(BatteryIntentReader reader) {

        Intent batteryIntent = reader.getBatteryIntent();
        this.level = (batteryIntent != null) ? batteryIntent.getIntExtra("level", -1) : null;
        batteryIntent = reader.getBatteryIntent();
        this.scale = (batteryIntent != null) ? batteryIntent.getIntExtra("scale", -1) : null;
        batteryIntent = reader.getBatteryIntent();
        this.health = (batteryIntent != null) ? batteryIntent.getIntExtra("health", -1) : null;
        batteryIntent = reader.getBatteryIntent();
        this.plugged = (batteryIntent != null) ? batteryIntent.getIntExtra("plugged", -1) : null;
        batteryIntent = reader.getBatteryIntent();
        this.status = (batteryIntent != null) ? batteryIntent.getIntExtra("status", -1) : null;
        batteryIntent = reader.getBatteryIntent();
        this.technology = (batteryIntent != null) ? batteryIntent.getStringExtra("technology") : null;
        batteryIntent = reader.getBatteryIntent();
        this.temperature = (batteryIntent != null) ? batteryIntent.getIntExtra("temperature", -1) : null;
        batteryIntent = reader.getBatteryIntent();
        this.voltage = (batteryIntent != null) ? batteryIntent.getIntExtra("voltage", -1) : null;
        batteryIntent = reader.getBatteryIntent();
        this.present = (batteryIntent != null) ? batteryIntent.getBooleanExtra("present", true) : null;
    }

    /**
     * Returns BATTERY_LOW only when the level is at most 15, the battery is neither charging nor
     * full, and it is not plugged into USB, AC or wireless power. For example, level 10 with
     * status discharging and plugged 0 gives BATTERY_LOW; level 10 on AC, or level 16 in any
     * state, gives BATTERY_OKAY. A level of -1, set when the extra is missing, also counts as at
     * most 15.
     */
    @Override
    public TriggerType getTriggerType() {
        boolean batteryLow = false;
        // A null level, from a missing battery intent, is not treated as low.
        if (this.level != null && this.level <= 15) {
            batteryLow = true;
        }
        // From here on batteryLow means "has external power", and only when it stays false is the
        // result low.
        if (batteryLow) {
            batteryLow = false;
            if (this.status == BatteryManager.BATTERY_STATUS_CHARGING || this.status == BatteryManager.BATTERY_STATUS_FULL) {
                batteryLow = true;
            }
            if (!batteryLow) {
                boolean usb = this.plugged == BatteryManager.BATTERY_PLUGGED_USB;
                boolean ac = this.plugged == BatteryManager.BATTERY_PLUGGED_AC;
                if (DeviceSdk.getInstance() == null) {
                    throw null;
                }
                // Wireless charging is only counted on Jelly Bean MR1 and later; on older releases
                // only USB and AC count as power.
                boolean wireless = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && this.plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
                batteryLow = usb || ac || wireless;
            }
            if (!batteryLow) {
                return TriggerType.BATTERY_LOW;
            }
        }

        return TriggerType.BATTERY_OKAY;
    }
}
