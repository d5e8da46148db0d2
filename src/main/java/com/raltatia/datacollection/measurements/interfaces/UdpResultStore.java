/*
 * Access to a result table: its database holder, name, a row cursor, and id-range deletion.
 */
package com.raltatia.datacollection.measurements.interfaces;

import android.database.Cursor;

import com.raltatia.datacollection.support.DatabaseHolder;

public interface UdpResultStore {

    DatabaseHolder getStore();

    void deleteRange(int firstId, int lastId);

    Cursor getCursor();

    String getTableName();

}
