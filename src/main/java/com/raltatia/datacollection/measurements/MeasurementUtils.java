package com.raltatia.datacollection.measurements;

import com.raltatia.datacollection.measurements.attribution.DataColumns;
import com.raltatia.datacollection.measurements.core.CoreMeasurement;

import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns an active test's row shares with the core row: the core components' columns (the
 * version columns are added by each table) and the row's name.
 */
public class MeasurementUtils {

    public enum CommonField implements ColumnDefinition {
        /**
         * The column is named after the enum constant.
         */
        NAME(3000000, String.class);

        public final int minVersion;
        public final Class valueType;

        CommonField(int minVersion, Class type) {
            this.minVersion = minVersion;
            this.valueType = type;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getType() {
            return valueType;
        }

        @Override
        public int getIntroducedVersion() {
            return minVersion;
        }
    }

    public static ColumnDefinition[] getColumns() {
        List<ColumnDefinition> columns = new ArrayList<>();
        for (ColumnDefinition column : CoreMeasurement.getColumns()) {
            // The version columns are left out because each table adds its own. NAME is always the
            // last column.
            if (!(column instanceof DataColumns.DataUsageField)) {
                columns.add(column);
            }
        }
        columns.add(CommonField.NAME);
        return columns.toArray(new ColumnDefinition[0]);
    }

    public static String getColumnDefinitions() {
        return DbUtils.columnDefinitions(getColumns());
    }

    /** The statements adding the columns introduced after oldVersion; the list can be added to. */
    public static List<String> getUpgradeStatements(int newVersion, int oldVersion, String tableName) {
        // The columns are rebuilt on each call, so the statements follow the current core
        // components.
        return new ArrayList<>(DbUtils.alterTableStatements(newVersion, oldVersion, tableName, getColumns()));
    }
}
