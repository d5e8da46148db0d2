/*
 * Builds the version and configuration columns that go with each stored measurement row.
 * fillAppInfo walks every DataUsageField constant, asks getAppInfoValue for that column's current
 * value and writes it into the given ContentValues under the constant's name. The values come from
 * the app's version code, fixed constants, the Android build, and the SdkConfig currently held by
 * ConfigurationManager.
 */
package com.raltatia.datacollection.measurements.attribution;

import android.content.ContentValues;
import android.os.Build;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.support.NetworkGate;

import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;

public class DataColumns {
    /**
     * Fills and returns the same ContentValues, so the call can be chained. Keys are the enum
     * constant names, for example "ANDROID_SDK".
     */
    public static ContentValues fillAppInfo(ContentValues contentValues) {
        for (DataUsageField column : DataUsageField.values()) {
            DbUtils.putValue(contentValues, column.getName(), getAppInfoValue(column));
        }
        return contentValues;
    }

    public static Object getAppInfoValue(ColumnDefinition column) {
        // Any ColumnDefinition that is not a DataUsageField makes this cast throw
        // ClassCastException. Each of the ten constants has its own case below.
        switch ((DataUsageField) column) {
            case APP_VRS_CODE:
                return NetworkGate.getVersionCode(AppContext.context);
            case DC_VRS_CODE:
                return "77.5.4";
            case DB_VRS_CODE:
                return 3076000;
            case ANDROID_VRS:
                // On any exception the release stays null, and the column gets null instead of the
                // whole fill failing.
                String release = null;
                try {
                    release = Build.VERSION.RELEASE;
                } catch (Exception e) {
                }
                return release;
            case ANDROID_SDK:
                return Build.VERSION.SDK_INT;
            case CLIENT_VRS_CODE:
                return NetworkGate.getVersionCode(AppContext.context);
            case COHORT_ID:
                // The configuration is read again on every call, so a row holds the cohort and
                // config values in force at the moment it is filled.
                return ConfigurationManager.getInstance().config.getCohortId();
            case REPORT_CONFIG_ID:
                return ConfigurationManager.getInstance().config.getReportConfigId();
            case REPORT_CONFIG_REVISION:
                return ConfigurationManager.getInstance().config.getConfigRevision();
            case CONFIG_HASH:
                return ConfigurationManager.getInstance().config.getConfigHash();
        }
        return null;
    }

    /**
     * Each constant pairs the declared value type of its column with a minimum version exposed
     * through getIntroducedVersion. getName is the constant name itself, so renaming a constant
     * renames its column key.
     */
    public enum DataUsageField implements ColumnDefinition {
        APP_VRS_CODE(3000000, String.class),

        DC_VRS_CODE(3000000, String.class),

        DB_VRS_CODE(3003000, String.class),

        ANDROID_VRS(3000000, String.class),

        ANDROID_SDK(3000000, Integer.class),

        CLIENT_VRS_CODE(3029000, Integer.class),

        COHORT_ID(3030000, String.class),

        REPORT_CONFIG_REVISION(3031000, Integer.class),

        REPORT_CONFIG_ID(3031000, Integer.class),

        CONFIG_HASH(3039000, String.class);

        public final Class valueType;
        public final int minVersion;

        DataUsageField(int minVersion, Class type) {

            this.valueType = type;
            this.minVersion = minVersion;
        }

        @Override
        public int getIntroducedVersion() {
            return this.minVersion;
        }

        @Override
        public String getName() {
            return this.name();
        }

        @Override
        public Class getType() {
            return this.valueType;
        }
    }


}
