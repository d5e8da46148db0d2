package com.calldorado.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The stat events waiting to be sent.
 */
public class StatsDatabase extends SQLiteOpenHelper {

    /**
     * One instance per application context; getInstance replaces it when that context changes.
     */
    private static StatsDatabase instance;

    private Context appContext;

    private StatsDatabase(Context context) {
        // Changing the table means raising version 1; onUpgrade then runs on the existing file.
        super(context, "cdo_stats.db", null, 1);
        appContext = context;
    }

    public static synchronized StatsDatabase getInstance(Context context) {
        // one per application (a new one when the application is new, as in tests)
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new StatsDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids never repeat and grow with insertion order, so ordering by id gives
        // the oldest first.
        db.execSQL("CREATE TABLE stats (id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT NOT NULL, "
                + "timestamp INTEGER, ad_unit TEXT, app_key TEXT, failures INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long insert(StatEvent event) {
        ContentValues values = new ContentValues();
        values.put("event", event.getEvent());
        values.put("timestamp", event.getTimestamp());
        values.put("ad_unit", event.getAdUnitId());
        values.put("app_key", event.getAppKey());
        // Returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert("stats", null, values);
    }

    /** The oldest events, at most maxRows of them and about maxBytes in size. */
    public synchronized StatBatch getBatch(long maxBytes, int maxRows) {
        StatBatch batch = new StatBatch();
        long bytes = 0;
        try (Cursor cursor = getReadableDatabase().query("stats", new String[]{"id", "event", "timestamp", "ad_unit", "app_key"},
                null, null, null, null, "id", String.valueOf(maxRows))) {
            while (cursor.moveToNext()) {
                StatEvent event = new StatEvent(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3), cursor.getString(4));
                bytes += event.size();
                // The first row is always taken, even when it exceeds maxBytes. E.g. maxBytes 100
                // with rows of 60: 60 fits, 120 stops the loop, one event.
                if (bytes > maxBytes && !batch.isEmpty()) {
                    break;
                }
                batch.add(event);
            }
        }
        return batch;
    }

    /** Sent events are deleted; failed ones stay for the next dispatch with their failure counted. */
    public synchronized void update(StatBatch batch) {
        SQLiteDatabase db = getWritableDatabase();
        for (StatEvent event : batch.getEvents()) {
            String[] id = {String.valueOf(event.getId())};
            // A null status takes the failure branch.
            if (batch.getStatus() == StatBatch.StatStatus.STATUS_SUCCESS) {
                db.delete("stats", "id = ?", id);
            } else {
                // Failed rows stay and are picked again next time, still oldest first; failures is
                // only a count.
                db.execSQL("UPDATE stats SET failures = failures + 1 WHERE id = ?", id);
            }
        }
    }

    public synchronized int count() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM stats", null)) {
            // 0 when no row comes back.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
