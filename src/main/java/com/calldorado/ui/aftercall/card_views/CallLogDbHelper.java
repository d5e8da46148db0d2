/*
 * Keeps one SQLite table keyed by phone number, holding a shown count, a timestamp, the time shown
 * on aftercall and a cached call-log name, behind a lazily created singleton helper. The setters
 * only update existing rows, and no method here inserts one. The getters return defaults when no
 * row exists. isStampOlderThanDay and isShownInRange compare stored millisecond values against a
 * current time supplied by the caller.
 */
package com.calldorado.ui.aftercall.card_views;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import sms.Logger;

public final class CallLogDbHelper extends SQLiteOpenHelper
{
	/**
	 * Built from the Context passed on the first call; later Context arguments are ignored.
	 */
	private static CallLogDbHelper instance;

	private CallLogDbHelper(Context context)
	{
		// Database version 1; onUpgrade is empty, so raising the version leaves the existing table
		// unchanged.
		super(context, "cdocalllogdb", null, 1);
	}

	public static synchronized CallLogDbHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new CallLogDbHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// phonenumber is the primary key, so each number has at most one row and each update below
		// changes at most one row.
		db.execSQL("CREATE TABLE tbl_call_log (phonenumber TEXT PRIMARY KEY, shown_count INTEGER, time_stamp INTEGER, shown_on_aftercall INTEGER, call_log_name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	/**
	 * Returns true when a row was updated; a number without a row gives false.
	 */
	public final boolean setCallLogName(String phonenumber, String name)
	{
		SQLiteDatabase db = getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		Logger.debug("CallLogDbHelper", "Name = " + name);
		contentValues.put("call_log_name", name);
		String where = "phonenumber = ?";
		return db.update("tbl_call_log", contentValues, where, new String[]{String.valueOf(phonenumber)}) > 0;
	}

	/**
	 * Stores the given time in shown_on_aftercall, which isShownInRange later compares with the
	 * current time.
	 */
	public final boolean setShownOnAftercall(String phonenumber, long time)
	{

		SQLiteDatabase db = getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put("shown_on_aftercall", time);
		String where = "phonenumber = ?";
		return db.update("tbl_call_log", contentValues, where, new String[]{String.valueOf(phonenumber)}) > 0;
	}

	/**
	 * Despite the parameter name, the value is written as shown_count.
	 */
	public final boolean setShownCount(String phonenumber, int time)
	{
		SQLiteDatabase db = getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		Logger.debug("CallLogDbHelper", "Time shown = " + time);
		contentValues.put("shown_count", time);
		String where = "phonenumber = ?";
		return db.update("tbl_call_log", contentValues, where, new String[]{String.valueOf(phonenumber)}) > 0;
	}

	/**
	 * True only when a row exists; a query exception is logged and gives false.
	 */
	public final boolean numberExists(String number)
	{
		boolean ret = false;
		SQLiteDatabase db = getReadableDatabase();

		Logger.debug("CallLogDbHelper", "Phonenumber = " + number);

		String query = "SELECT * FROM tbl_call_log WHERE phonenumber = ?";
		Cursor csr = db.rawQuery(query, new String[]{String.valueOf(number)});
		try
		{
			if (csr != null)
			{
				Logger.debug("CallLogDbHelper", "cursor count = " + csr.getCount());

				if (csr.getCount() > 0)
				{
					ret = true;
				} else
				{
					ret = false;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (csr != null)
			{
				csr.close();
			}
		}

		Logger.debug("CallLogDbHelper", "Number exists = " + ret);
		return ret;
	}

	/**
	 * Empty when no row exists; a stored NULL name comes back as null.
	 */
	public final String getCallLogName(String number)
	{
		String ret = "";
		SQLiteDatabase db = getReadableDatabase();

		String query = "SELECT call_log_name FROM tbl_call_log WHERE phonenumber = ?";
		Cursor csr = db.rawQuery(query, new String[]{String.valueOf(number)});
		try
		{
			if (csr != null)
			{
				int colIndex = csr.getColumnIndex("call_log_name");
				if (csr.moveToFirst())
				{
					ret = csr.getString(colIndex);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (csr != null)
			{
				csr.close();
			}
		}
		return ret;
	}

	/**
	 * Returns 0 when no row exists or the read fails.
	 */
	public final int getShownCount(String phonenumber)
	{
		int ret = 0;
		SQLiteDatabase db = getReadableDatabase();


		String query = "SELECT shown_count FROM tbl_call_log WHERE phonenumber = ?";
		Cursor csr = db.rawQuery(query, new String[]{String.valueOf(phonenumber)});
		int colIndex = csr.getColumnIndex("shown_count");
		try
		{
			if (csr != null)
			{
				if (csr.moveToFirst())
				{
					ret = csr.getInt(colIndex);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (csr != null)
			{
				csr.close();
			}
		}
		return ret;
	}

	/**
	 * Recording a new timestamp also resets shown_count to 1.
	 */
	public final boolean updateTimeStamp(String phonenumber, long time)
	{
		SQLiteDatabase db = getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put("time_stamp", time);
		contentValues.put("shown_count", 1);
		String where = "phonenumber = ?";
		return db.update("tbl_call_log", contentValues, where, new String[]{String.valueOf(phonenumber)}) > 0;
	}

	/**
	 * The difference is newdate minus currentDate, and any result of 30 minutes or less, negative
	 * included, counts as in range.
	 */
	private static boolean isWithin30Minutes(long currentDate, long newdate)
	{
		// isShownInRange passes the stored show time first, so this is now minus show time: shown
		// 45 minutes ago gives 45 and false, 10 minutes ago gives true.
		long difference = newdate - currentDate;
		Logger.debug("CallLogDbHelper", "checkTime newdate  = " + String.valueOf(newdate));
		Logger.debug("CallLogDbHelper", "checkTime currentDate  = " + String.valueOf(currentDate));
		Logger.debug("CallLogDbHelper", "checkTime diff  = " + String.valueOf(difference));
		long min = (difference / (1000 * 60));
		Logger.debug("CallLogDbHelper", "checkTime min  = " + String.valueOf(min));


		boolean inRange = min <= 30;
		Logger.debug("CallLogDbHelper", "inRange = " + String.valueOf(inRange));
		return inRange;
	}

	/**
	 * With no row the stamp stays 0, so the difference equals currentDate and any currentDate of
	 * at least one day in epoch milliseconds returns true.
	 */
	public final boolean isStampOlderThanDay(String phonenumber, long currentDate)
	{
		SQLiteDatabase db = getWritableDatabase();

		String query = "SELECT time_stamp FROM tbl_call_log WHERE phonenumber = ?";
		long stamp = 0;
		Cursor csr = db.rawQuery(query, new String[]{String.valueOf(phonenumber)});
		try
		{
			if (csr != null)
			{
				int stampColIndex = csr.getColumnIndex("time_stamp");
				if (csr.moveToFirst())
				{
					stamp = csr.getLong(stampColIndex);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (csr != null)
			{
				csr.close();
			}
		}
		Logger.debug("CallLogDbHelper", "STAMP newdate  = " + String.valueOf(currentDate));
		Logger.debug("CallLogDbHelper", "STAMP currentDate  = " + String.valueOf(stamp));

		long difference = currentDate - stamp;
		Logger.debug("CallLogDbHelper", "Diff = " + String.valueOf(difference));

		// A stamp equal to or after currentDate returns false; hours truncate, so 86,400,000 ms,
		// exactly 24 hours, is the smallest difference that returns true.
		if (difference > 0)
		{
			long min = difference / (1000 * 60);
			Logger.debug("CallLogDbHelper", "minutes = " + min);

			long hours = difference / (1000 * 60 * 60);
			Logger.debug("CallLogDbHelper", "hours = " + hours);


			if (hours >= 24)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The return inside try still runs finally, so the cursor is closed; a number with no row
	 * gives false.
	 */
	public final boolean isShownInRange(String phonenumber, long currentDate)
	{
		SQLiteDatabase db = getReadableDatabase();

		String query = "SELECT shown_on_aftercall FROM tbl_call_log WHERE phonenumber = ?";
		long shown_on_aftercall = 0;
		Cursor csr = db.rawQuery(query, new String[]{String.valueOf(phonenumber)});
		try
		{
			if (csr != null)
			{
				int shown_on_aftercallColIndex = csr.getColumnIndex("shown_on_aftercall");
				if (csr.moveToFirst())
				{
					shown_on_aftercall = csr.getLong(shown_on_aftercallColIndex);
					return isWithin30Minutes(shown_on_aftercall, currentDate);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (csr != null)
			{
				csr.close();
			}
		}
		return false;
	}
}
