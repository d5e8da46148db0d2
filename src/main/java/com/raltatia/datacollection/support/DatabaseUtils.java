/*
 * Runs SQL with every exception swallowed, and trims a table back to about half of a given row
 * limit once the limit is exceeded.
 */
package com.raltatia.datacollection.support;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseUtils {
    public static void execute(SQLiteDatabase sqLiteDatabase, String sql) {
        try {
            sqLiteDatabase.execSQL(sql);
        } catch (Exception e) {
            String format = "Error when executing SQL statement : [" + sql + "]";
        }
    }

    public static void trimTable(final DatabaseHolder context, final String tableName, final long n) {
        if (context == null) {
            return;
        }
        final String s = "select count(*) from " + tableName;
        long simpleQueryForLong = 0L;
        try {
            // If counting fails, the count stays 0 and the table is left as it is.
            simpleQueryForLong = context.getWritableDatabase().compileStatement(s).simpleQueryForLong();
        }
        catch (Exception ex) {
        }
        if (simpleQueryForLong > n) {
            // Keeps the newest n/2 rows by _id. For example, 100 rows with n 80 gives offset 60,
            // so every row before the 61st-lowest _id is deleted, leaving 40. The table needs an
            // _id column, and tableName goes into the SQL unquoted.
            final String s2 = "delete from " + tableName + " where _id < (select _id from " + tableName + " order by _id asc limit " + (simpleQueryForLong - n / 2L) + ", 1)";
            execute(context.getWritableDatabase(), s2);
            execute(context.getWritableDatabase(), "vacuum;");
        }
    }
}
