package com.calldorado.ui.aftercall.reengagement.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The call events table.
 */
public class EventDao extends SQLiteOpenHelper {

    /**
     * Holds only an application context, never an Activity, so keeping it does not keep a screen
     * alive.
     */
    private static EventDao instance;

    private Context appContext;

    private EventDao(Context context) {
        // Schema version 1. The table is created once, by onCreate, when the file is first opened.
        super(context, "cdo_events.db", null, 1);
        appContext = context;
    }

    public static synchronized EventDao getInstance(Context context) {
        // one per application (a new one when the application is new, as in tests)
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new EventDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Enums are stored by name, booleans as 0 or 1, and the timestamp as text in
        // EventModel.dateFormat.
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, status TEXT, screen TEXT, seen INTEGER, stale INTEGER, "
                + "business INTEGER, type TEXT, timestamp TEXT, call_type TEXT, phone TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row id, or -1 when SQLite refuses the row. It is synchronized, so inserts
     * from several threads go through one helper in turn.
     */
    public synchronized long insert(EventModel event) {
        ContentValues values = new ContentValues();
        values.put("status", event.status.name());
        // NULL for events built from a Status.
        values.put("screen", event.screenType == null ? null : event.screenType.name());
        values.put("seen", event.seen);
        values.put("stale", event.stale);
        values.put("business", event.business);
        // type must not be null, or name() throws.
        values.put("type", event.type.name());
        values.put("timestamp", event.timestamp);
        values.put("call_type", event.callType);
        values.put("phone", event.phoneNumber);
        return getWritableDatabase().insert("events", null, values);
    }
}
