/*
 * Declares a table's columns and builds the SQL that creates or upgrades a table with them. Each
 * column carries its introduced version and value type, which DbUtils uses to produce column
 * definitions or ALTER statements.
 */
package com.raltatia.datacollection.measurements.schema;

import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class TableSchema {

    public enum TableColumn implements ColumnDefinition {
        TIME(3012000, Long.class),
        NETWORK_CONNECTION_TYPE(3012000, String.class),
        DIRECTION(3012000, String.class),
        MIN(3012000, Long.class),
        MAX(3012000, Long.class),
        TOTAL(3012000, Long.class);

        public final Class valueType;
        public final int minVersion;

        TableColumn(int minVersion, Class valueType) {
            this.valueType = valueType;
            this.minVersion = minVersion;
        }

        @Override
        public Class getType() {
            return valueType;
        }

        @Override
        public int getIntroducedVersion() {
            return minVersion;
        }

        @Override
        public String getName() {
            return name();
        }
    }

    /**
     * When newVersion is below 3012000, it returns one CREATE TABLE statement with an
     * autoincrement _id and every column, and oldVersion is ignored. For example, table "t" gives
     * "CREATE TABLE t (_id INTEGER PRIMARY KEY AUTOINCREMENT,<defs> )". Otherwise the statements
     * come from DbUtils.alterTableStatements, which takes both versions.
     */
    public static List<String> createTableSql(final int oldVersion, final int newVersion,
                                              final String tableName) {
        if (newVersion < 3012000) {
            final String columnDefinitions = DbUtils.columnDefinitions(TableColumn.values());

            final String tableCreateSql =
                    "CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + columnDefinitions + " )";
            final List<String> tableCreate = new ArrayList<>();
            tableCreate.add(tableCreateSql);

            return tableCreate;
        } else {
            return DbUtils.alterTableStatements(oldVersion, newVersion, tableName, TableColumn.values());
        }
    }

}
