package com.raltatia.datacollection.measurements;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.base.CellScanResult;
import com.raltatia.datacollection.measurements.core.CoreMeasurement;
import com.raltatia.datacollection.measurements.interfaces.StoreProvider;
import com.raltatia.datacollection.measurements.reflection.ReflectionMeasurement;
import com.raltatia.datacollection.measurements.speedtest.SpeedTestMeasurement;
import com.raltatia.datacollection.measurements.video.VideoMeasurement;
import com.raltatia.datacollection.support.DatabaseUtils;

import app.telephony.monitor.DbUtils;

/**
 * The SQLite database of the stored measurements (database "measurements"). Its version is the
 * schema version the columns carry (DataColumns.DB_VRS_CODE); a newer version adds the columns
 * introduced since.
 */
public class MeasurementDatabase extends SQLiteOpenHelper implements StoreProvider {
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on existing databases; a lower value than
     * stored leads to onDowngrade, which throws by default.
     */
    public static final int VERSION = 3076000;
    public static MeasurementDatabase instance;
    public static SQLiteDatabase db;

    public MeasurementDatabase(Context context) {
        super(context, "measurements", null, VERSION);
    }

    /**
     * synchronized so concurrent first calls build only one helper and one open database.
     */
    public static synchronized MeasurementDatabase getInstance() {
        if (instance == null) {
            instance = new MeasurementDatabase(AppContext.context);
            // The first open runs onCreate or onUpgrade here.
            db = instance.getWritableDatabase();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Each table gets an autoincrement _id plus the columns its measurement class lists.
        DatabaseUtils.execute(database, "create table " + CoreMeasurement.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DbUtils.columnDefinitions(CoreMeasurement.getColumns()) + " )");
        // Reflection test rows
        DatabaseUtils.execute(database, "create table reflection (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DbUtils.columnDefinitions(ReflectionMeasurement.getColumns()) + " )");
        // Video test rows
        DatabaseUtils.execute(database, "create table " + VideoMeasurement.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DbUtils.columnDefinitions(VideoMeasurement.getColumns()) + " )");
        // Speed test rows
        DatabaseUtils.execute(database, "create table " + SpeedTestMeasurement.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DbUtils.columnDefinitions(SpeedTestMeasurement.getColumns()) + " )");
        // Cell scan rows, one per cell
        DatabaseUtils.execute(database, "create table cell_scan (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DbUtils.columnDefinitions(CellScanResult.CellScanField.values()) + " )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Argument order is new version first, then old. Only columns are added; a table new to
        // onCreate is not made here for databases created at an older version.
        for (String statement : DbUtils.alterTableStatements(newVersion, oldVersion, CoreMeasurement.TABLE,
                CoreMeasurement.getColumns())) {
            DatabaseUtils.execute(database, statement);
        }
        // Reflection test rows
        for (String statement : DbUtils.alterTableStatements(newVersion, oldVersion, "reflection",
                ReflectionMeasurement.getColumns())) {
            DatabaseUtils.execute(database, statement);
        }
        // Video test rows
        for (String statement : DbUtils.alterTableStatements(newVersion, oldVersion, VideoMeasurement.TABLE,
                VideoMeasurement.getColumns())) {
            DatabaseUtils.execute(database, statement);
        }
        // Speed test rows
        for (String statement : DbUtils.alterTableStatements(newVersion, oldVersion, SpeedTestMeasurement.TABLE,
                SpeedTestMeasurement.getColumns())) {
            DatabaseUtils.execute(database, statement);
        }
        // Cell scan rows, one per cell
        for (String statement : DbUtils.alterTableStatements(newVersion, oldVersion, "cell_scan",
                CellScanResult.CellScanField.values())) {
            DatabaseUtils.execute(database, statement);
        }
    }
}
