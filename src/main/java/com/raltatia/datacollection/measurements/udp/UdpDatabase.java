/*
 * Owns the SQLite database that stores UDP measurement rows in one table named "udp". The first
 * use of InstanceHolder.instance builds a UdpDatabase, whose constructor opens the database
 * through UdpDbHelper. The helper creates the table from the data-usage, measurement, UDP and
 * public IP column sets, and rebuilds it on a downgrade or a failed upgrade. The open handle is
 * kept in a field and handed to writers and readers.
 */
package com.raltatia.datacollection.measurements.udp;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.MeasurementUtils;
import com.raltatia.datacollection.measurements.base.PublicIpData;
import com.raltatia.datacollection.measurements.attribution.DataColumns;
import com.raltatia.datacollection.measurements.interfaces.StoreProvider;
import com.raltatia.datacollection.support.DatabaseUtils;

import app.telephony.monitor.DbUtils;

import java.util.List;

public class UdpDatabase implements StoreProvider {

    public SQLiteDatabase database;

    /**
     * Opens the database during construction, so AppContext.context must already be set; the
     * handle then stays open for the life of the object.
     */
    public UdpDatabase() {
        SQLiteOpenHelper udpDbHelper = new UdpDbHelper(AppContext.context);
        database = udpDbHelper.getWritableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return database;
    }

    /**
     * Holder idiom: the instance is built once, when this nested class is first used, not when
     * UdpDatabase itself is loaded.
     */
    public static final class InstanceHolder {
        public static final UdpDatabase instance = new UdpDatabase();
    }

    public static class UdpDbHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "udp";
        private static final int DATABASE_VERSION = 3076000;

        public UdpDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column order is _id, then data-usage fields, then measurement columns, UDP fields
            // and public IP fields; the table name equals the database name, which
            // UdpMeasurement.getTableName and the insert in UdpFinishTask also use.
            String dataColumnsDef = DbUtils.columnDefinitions(DataColumns.DataUsageField.values()),
                    specColumns = MeasurementUtils.getColumnDefinitions() + ","
                            + DbUtils.columnDefinitions(UdpResultRecord.UdpField.values())
                            + ","
                            + DbUtils.columnDefinitions(PublicIpData.PublicIpField.values()),
                    statement = "create table "
                            + DATABASE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + dataColumnsDef + "," + specColumns
                            + " )";

            DatabaseUtils.execute(db, statement);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A downgrade drops the table with all its rows and recreates it empty.
            DatabaseUtils.execute(db, "drop table " + DATABASE_NAME);
            onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                // The list returned here must be mutable, because the alter statements for the
                // three field sets are appended to it.
                final List<String> statements = MeasurementUtils.getUpgradeStatements(newVersion, oldVersion, DATABASE_NAME);
                statements.addAll(DbUtils.alterTableStatements(newVersion, oldVersion, DATABASE_NAME,
                        UdpResultRecord.UdpField.values()));
                statements.addAll(
                        DbUtils.alterTableStatements(newVersion, oldVersion, DATABASE_NAME, PublicIpData.PublicIpField.values())
                );
                statements.addAll(
                        DbUtils.alterTableStatements(newVersion, oldVersion, DATABASE_NAME, DataColumns.DataUsageField.values())
                );

                for (String statement : statements) {
                    db.execSQL(statement);
                }
            } catch (SQLException e) {
                // Any SQL failure, even after some statements already ran, drops the table and
                // rebuilds the current schema, discarding every stored row.
                DatabaseUtils.execute(db, "drop table " + DATABASE_NAME);
                onCreate(db);
            }
        }
    }
}
