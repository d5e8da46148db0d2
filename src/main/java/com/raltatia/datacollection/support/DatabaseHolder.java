/*
 * Supplies the writable SQLite database that DatabaseUtils.trimTable counts rows in and deletes
 * from.
 */
package com.raltatia.datacollection.support;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseHolder {
    SQLiteDatabase getWritableDatabase();
}
