/*
 * Keeps a local SQLite log of upload attempts in a table named sending, one row per saved
 * SendRecord, and answers timing questions about it for each upload schedule. getInstance lazily
 * creates the single SendDatabase. Its constructor builds the SendDatabaseHelper, and getInstance
 * then opens the writable database into the shared static field that the queries and
 * SendRecord.save use. SendColumn lists the table's columns with the schema version each one was
 * introduced in. The helper turns that list into the create statement and into the statements run
 * on a version change. Schedules are stored by their UploadPriority constant name.
 */
package com.raltatia.datacollection.sending;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.support.DatabaseHolder;
import com.raltatia.datacollection.support.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;

public class SendDatabase implements DatabaseHolder {
    /**
     * Shared singleton state: instance and helper are set once, while database is opened by
     * getInstance and is read directly by SendRecord.save.
     */
    public static SendDatabase instance = null;
    public static SQLiteDatabase database = null;
    public static SendDatabaseHelper helper = null;

    /**
     * Assigns the static helper so getInstance can open the database right after construction;
     * AppContext.context must already be set.
     */
    public SendDatabase() {
        helper = new SendDatabaseHelper(AppContext.context);
    }

    /**
     * Double-checked lazy setup: inside the lock each field is checked again, so a thread that
     * lost the race neither builds a second instance nor reopens the database. If instance exists
     * but database is null, only the database is opened.
     */
    public static SendDatabase getInstance() {
        if (instance == null || database == null) {
            synchronized (SendDatabase.class) {
                if (instance == null) {
                    instance = new SendDatabase();
                }
                if (database == null) {
                    database = helper.getWritableDatabase();
                }
            }
        }
        return instance;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return database;
    }

    /**
     * True when any code lies in 200–299. For example, [500, 204] gives true, while [] or [404,
     * 500] gives false. The loop does not stop early, so the order of the codes does not matter.
     */
    public final boolean hasSuccessResponse(SendRecord sr) {
        boolean hasSuccess = false;
        for (int x : sr.responseCodes) {
            if (x >= 200 && x < 300) {
                hasSuccess = true;
            }
        }
        return hasSuccess;
    }

    /**
     * Returns the latest TIME among rows flagged PARTIAL_SUCCESS for this schedule;
     * checkAndSchedule treats a 0 result as no recorded success.
     */
    public long getLastSuccessTime(UploadManager.UploadPriority schedule) {
        long time = 0;
        final String sql = "select max(" + SendColumn.TIME + ") from sending " +
                "where " + SendColumn.PARTIAL_SUCCESS + "=1 and " +
                SendColumn.SCHEDULE + "='" + schedule.name() + "'";
        SQLiteStatement statement = database.compileStatement(sql);
        time = statement.simpleQueryForLong();
        return time;
    }

    /**
     * First finds the newest successful TIME for this schedule, then sets TIME to now on every row
     * of this schedule holding exactly that value. checkAndSchedule calls it when that stored time
     * lies ahead of the clock.
     */
    public void updateLastSendTime(UploadManager.UploadPriority schedule) {
        final String sql = "select max(" + SendColumn.TIME + ") from sending " +
                "where " + SendColumn.PARTIAL_SUCCESS + "=1 and " +
                SendColumn.SCHEDULE + "='" + schedule + "'";
        SQLiteStatement statement = database.compileStatement(sql);
        long time = statement.simpleQueryForLong();
        ContentValues cv = new ContentValues();
        cv.put(SendColumn.TIME.name(), System.currentTimeMillis());
        database.update("sending", cv, SendColumn.TIME + "=" + time + " and " + SendColumn.SCHEDULE + "='" + schedule + "'", null);
    }

    /**
     * Like getLastSuccessTime, but over all attempts whether they succeeded or not;
     * checkAndSchedule uses it for the one-per-hour STANDARD limit.
     */
    public long getLastSendTime(UploadManager.UploadPriority schedule) {
        long time = 0;
        final String sql = "select max(" + SendColumn.TIME + ") from sending " +
                "where " + SendColumn.SCHEDULE + "='" + schedule.name() + "'";
        final SQLiteStatement statement = database.compileStatement(sql);
        time = statement.simpleQueryForLong();
        return time;
    }

    /**
     * One upload attempt as it is stored; callers fill the public fields, add codes and row
     * counts, then call save.
     */
    public static class SendRecord {
        public long rows;
        public long bytes;
        public long uncompressedBytes;
        public long time;
        public long duration;
        public long minId;
        public long maxId;
        public long minTime;
        public long maxTime;
        public String tableName;
        public UploadManager.UploadPriority schedule;

        /**
         * These lists only grow through the chained add methods. save writes them as JSON arrays,
         * so codes 200 then 500 become "[200,500]".
         */
        public final List<Integer> responseCodes = new ArrayList<Integer>();
        public final List<Integer> rowsArray = new ArrayList<Integer>();

        public SendRecord addResponseCode(int reponseCode) {
            responseCodes.add(reponseCode);
            return this;
        }

        public SendRecord addRowsEntry(int rows) {
            rowsArray.add(rows);
            return this;
        }

        /**
         * Calls trimTable with a cap of 1000 before inserting one row. The getInstance call opens
         * the static database that insert uses, and schedule must be non-null or name() throws.
         * PARTIAL_SUCCESS is derived from responseCodes rather than set by the caller.
         */
        public void save() {

            SendDatabase db = SendDatabase.getInstance();
            DatabaseUtils.trimTable(db, "sending", 1000);

            ContentValues cv = new ContentValues();
            cv.put(SendColumn.TABLE_NAME.name(), tableName);
            cv.put(SendColumn.TIME.name(), time);
            cv.put(SendColumn.DURATION.name(), duration);
            cv.put(SendColumn.ROWS.name(), rows);
            cv.put(SendColumn.BYTES.name(), bytes);
            cv.put(SendColumn.UNCOMPRESSED_BYTES.name(), uncompressedBytes);
            cv.put(SendColumn.MAX_ID.name(), maxId);
            cv.put(SendColumn.MIN_ID.name(), minId);
            cv.put(SendColumn.MIN_TIME.name(), minTime);
            cv.put(SendColumn.MAX_TIME.name(), maxTime);
            cv.put(SendColumn.ROWS_ARRAY.name(), new JSONArray(rowsArray).toString());
            cv.put(SendColumn.RESPONSE_CODES.name(), new JSONArray(responseCodes).toString());
            cv.put(SendColumn.SCHEDULE.name(), schedule.name());
            boolean hasSuccess = db.hasSuccessResponse(this);
            cv.put(SendColumn.PARTIAL_SUCCESS.name(), hasSuccess);
            database.insert("sending", null, cv);
        }
    }

    /**
     * Column names are the constant names. minVersion, exposed through getIntroducedVersion, is
     * handed to DbUtils together with the old and new versions when the upgrade statements are
     * built.
     */
    public enum SendColumn implements ColumnDefinition {
        TABLE_NAME(String.class, 4000),
        TIME(Long.class, 4000),
        DURATION(Long.class, 4000),
        ROWS(Long.class, 4000),
        UNCOMPRESSED_BYTES(Long.class, 4000),
        BYTES(Long.class, 4000),
        MAX_ID(Long.class, 4000),
        MIN_ID(Long.class, 4000),
        MAX_TIME(Long.class, 4000),
        MIN_TIME(Long.class, 4000),
        ROWS_ARRAY(String.class, 4018),
        RESPONSE_CODES(String.class, 4017),
        PARTIAL_SUCCESS(Boolean.class, 4019),
        SCHEDULE(String.class, 4020);

        public final Class type;
        public final int minVersion;

        SendColumn(Class type, int minVersion) {
            this.type = type;
            this.minVersion = minVersion;
        }

        @Override
        public int getIntroducedVersion() {
            return minVersion;
        }

        @Override
        public String getName() {
            return this.name();
        }

        @Override
        public Class getType() {
            return type;
        }

        /**
         * Used when creating the table
         */
        public static String createSchema() {
            return buildSchema();
        }

        /**
         * Produces column definitions for every constant, which onCreate places after the _id key.
         */
        public static String buildSchema() {
            return DbUtils.columnDefinitions(values());
        }

        public static List<String> getUpgradeStatements(int newVersion, int oldVersion, String tableName) {
            return DbUtils.alterTableStatements(newVersion, oldVersion, tableName, values());
        }
    }

    /**
     * Opens the database file named sending at version 71000000; a stored version that differs
     * from this triggers onUpgrade or onDowngrade.
     */
    public static class SendDatabaseHelper extends SQLiteOpenHelper {
        public SendDatabaseHelper(Context context) {
            super(context, "sending", null, 71000000);


        }

        public void onCreate(SQLiteDatabase db) {
            DatabaseUtils.execute(db, "create table sending (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    SendColumn.createSchema() +
                    " )");
        }

        /**
         * Downgrades reuse the upgrade path instead of SQLiteOpenHelper's default onDowngrade,
         * which throws.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgrade(db, oldVersion, newVersion);
        }

        public void onUpgrade(SQLiteDatabase db, int version, int newVersion) {
            // The new version is passed first, matching the parameter order of
            // getUpgradeStatements rather than that of onUpgrade.
            for (String statement : SendColumn.getUpgradeStatements(newVersion, version, "sending")) {
                DatabaseUtils.execute(db, statement);
            }

        }

    }
}
