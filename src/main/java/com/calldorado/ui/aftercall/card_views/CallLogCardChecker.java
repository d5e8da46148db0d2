/*
 * Decides whether to show a call-log card for one phone number from its last seven days of
 * call-log entries and counters kept in the call-log card config. shouldShowCard enforces a
 * five-minute gap since the last show, then reloads the calls into an outgoing list and an
 * incoming list. It applies a show-count timeout and finally runs checkBannedCalls, which chooses
 * bannedEntry and records the show. getBannedEntry is read after shouldShowCard returns true.
 */
package com.calldorado.ui.aftercall.card_views;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import sms.Logger;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CallLogCardChecker
{
	private static final String TAG = "T_";
	/**
	 * Holds outgoing calls together with missed and rejected ones; incomingCalls holds only
	 * incoming calls, and other call types are dropped.
	 */
	private ArrayList<CallLogCardHolder> outgoingCalls = new ArrayList<>();
	private ArrayList<CallLogCardHolder> incomingCalls = new ArrayList<>();
	private String phoneNumber = "";
	private Context context;
	/**
	 * Set by checkBannedCalls to the incoming entry that completed a qualifying name's fifth
	 * incoming call; later calls of shouldShowCard do not clear it.
	 */
	private CallLogCardHolder bannedEntry;
	private int shownCount;
	private Configs configs;

	public CallLogCardChecker(Context context, String phoneNumber, boolean isBusinessInCermos)
	{
		this.context = context;
		this.phoneNumber = phoneNumber;
		configs = CalldoradoApplication.getInstance(context).getConfigs();
	}

	public final boolean shouldShowCard()
	{
		long timeStamp = configs.getCallLogCardConfig().getLastShownTime();
		// Blocks the card while the whole minutes since the last show are at most 5; because of
		// truncation, a show 5 minutes 59 seconds ago still blocks.
		if (timeStamp > 0 && isWithinMinutes(Calendar.getInstance().getTimeInMillis(), timeStamp, 5))
		{
			return false;
		}
		if (outgoingCalls != null)
		{
			outgoingCalls.clear();
		}
		if (incomingCalls != null)
		{
			incomingCalls.clear();
		}
		String[] projection;
		projection = new String[]{
				CallLog.Calls._ID,
				CallLog.Calls.CACHED_NAME,
				CallLog.Calls.DATE,
				CallLog.Calls.TYPE,
		};

		Calendar fromDateCal = Calendar.getInstance();
		final String fromDate = String.valueOf(fromDateCal.getTimeInMillis());
		fromDateCal.add(Calendar.DAY_OF_YEAR, -7);
		// Despite the names, fromDate is now and toDate is seven days earlier; they are passed as
		// toDate, fromDate, so BETWEEN gets an ascending range.
		final String toDate = String.valueOf(fromDateCal.getTimeInMillis());
		Logger.debug(TAG, "fromDate = " + fromDate + "toDate = " + toDate);
		// Only rows whose stored number equals phoneNumber exactly as text are matched.
		String where = CallLog.Calls.DATE + " BETWEEN ? AND ? AND " + CallLog.Calls.NUMBER + " = ?";
		String[] selectionArgs = { toDate, fromDate, phoneNumber };


		// Rows come newest first, so both lists are newest first and bannedEntry is that name's
		// fifth most recent incoming call.
		Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				projection,
				where,
				selectionArgs,
				CallLog.Calls.DATE + " DESC");

		if (c != null)
		{
			Logger.debug(TAG, "Cursor not null");
			int dateCol = c.getColumnIndex(CallLog.Calls.DATE);
			int nameCol = c.getColumnIndex(CallLog.Calls.CACHED_NAME);
			int callTypeCol = c.getColumnIndex(CallLog.Calls.TYPE);
			if (c.moveToFirst())
			{
				do
				{
					int callType;
					switch (c.getInt(callTypeCol))
					{
						case CallLog.Calls.OUTGOING_TYPE:
							callType = 2;
							break;
						case CallLog.Calls.INCOMING_TYPE:
							callType = 1;
							break;
						case CallLog.Calls.MISSED_TYPE:
						case CallLog.Calls.REJECTED_TYPE:
							callType = 3;
							break;
						default:
							callType = 0;
							break;
					}
					String callLogName = c.getString(nameCol);

					CallLogCardHolder cardCallLogHolder = new CallLogCardHolder();
					// A missing cached name becomes empty, and checkBannedCalls leaves empty names
					// out of its counts.
					if (callLogName == null)
					{
						callLogName = "";
					}
					cardCallLogHolder.setName(callLogName);
					cardCallLogHolder.setNumber(phoneNumber);
					cardCallLogHolder.setLongDate(c.getLong(dateCol));
					Logger.debug(TAG,
							"cardCallLogHolder=" + cardCallLogHolder.toString());

					switch (callType)
					{
						case 3:
						case 2:
							outgoingCalls.add(cardCallLogHolder);
							break;
						case 1:
							incomingCalls.add(cardCallLogHolder);
						break;
						default:

					}
				} while (c.moveToNext());
			}
			c.close();
		}

		Logger.debug(TAG, "outgoingCalls size = " + outgoingCalls.size());
		Logger.debug(TAG, "incomingCalls size = " + incomingCalls.size());

		shownCount = configs.getCallLogCardConfig().getShownCount();
		Logger.debug(TAG, "shownCount = " + shownCount);
		// Reaching two shows starts a timeout, and each later call that passes the five-minute
		// gate decrements the count and returns false. From a count of 2 the next call stores 1,
		// the one after stores 0 and clears the timeout, and only the call after that runs
		// checkBannedCalls.
		if (shownCount >= 2)
		{
			configs.getCallLogCardConfig().setTimeout(true);
		}
		if (configs.getCallLogCardConfig().isTimeout())
		{
			Logger.debug(TAG, "Timeout ");
			shownCount -= 1;
			Logger.debug(TAG, "shownCount in timeout = " + shownCount);

			if (shownCount == 0)
			{
				configs.getCallLogCardConfig().setTimeout(false);
			}
			configs.getCallLogCardConfig().setShownCount(shownCount);
			return false;
		}
		return checkBannedCalls();

	}

	// A name qualifies once it reaches five outgoing calls and five incoming calls;
	// names with an outgoing call in the last hour are excluded.
	private boolean checkBannedCalls()
	{
		boolean ret = false;
		HashMap<String, Integer> hashMap = new HashMap<>();
		HashMap<String, Integer> bannedNumberCount = new HashMap<>();
		ArrayList<String> possibleList = new ArrayList<>();
		ArrayList<String> bannedList = new ArrayList<>();
		// The totals of both lists, not the counts per name, must reach five before any name is
		// counted.
		if (incomingCalls.size() >= 5 && outgoingCalls.size() >= 5)
		{


			for (CallLogCardHolder c : outgoingCalls)
			{
				if (c.getLongDate() > 0)
				{
					// A call within the last 60 minutes bans its name and drops any count or
					// candidacy already gathered for it.
					if (isWithinMinutes(Calendar.getInstance().getTimeInMillis(),
							c.getLongDate(), 60))
					{
						Logger.debug(TAG, " Banned = " + c.getName());
						if (!bannedList.contains(c.getName()))
						{
							if (possibleList.contains(c.getName()))
							{
								possibleList.remove(c.getName());
							}
							if (hashMap.containsKey(c.getName()))
							{
								hashMap.remove(c.getName());
							}
							bannedList.add(c.getName());
						}
						continue;
					}
				}


				if (c.getName() == null || c.getName().isEmpty())
				{
				} else
				{
					if (bannedList.contains(c.getName()))
					{
						continue;
					}
					if (hashMap.containsKey(c.getName()))
					{
						int inc = hashMap.get(c.getName());
						inc += 1;
						hashMap.put(c.getName(), inc);
						// The first call stores 1, so a name joins possibleList on its fifth
						// outgoing call and is added only once.
						if (inc == 5)
						{
							possibleList.add(c.getName());
						}
					} else
					{
						hashMap.put(c.getName(), 1);
					}
				}
			}

			if (possibleList.size() > 0)
			{

				for (CallLogCardHolder c : incomingCalls)
				{
					if (c.getName() == null || c.getName().isEmpty())
					{
					} else
					{

						if (possibleList.contains(c.getName()))
						{

							if (bannedNumberCount.containsKey(c.getName()))
							{
								int inc = bannedNumberCount.get(c.getName());
								inc += 1;
								bannedNumberCount.put(c.getName(), inc);


								// Only the first name to reach five incoming calls is chosen; it
								// records the show time and increments the stored show count.
								if (!ret && inc == 5)
								{
									bannedEntry = c;
									configs.getCallLogCardConfig().setLastShownTime(Calendar.getInstance()
											.getTimeInMillis());
									shownCount += 1;

									configs.getCallLogCardConfig().setShownCount(shownCount);
									ret = true;
								}


							} else
							{
								bannedNumberCount.put(c.getName(), 1);
							}
						}
					}
				}
			}
			// When no name qualified, the stored shown count is reset to 0.
			if (!ret)
			{
				configs.getCallLogCardConfig().setShownCount(0);
			}

			return ret;
		}
		// Too few calls in either list also resets the stored show count to 0.
		configs.getCallLogCardConfig().setShownCount(0);

		return ret;
	}

	/**
	 * Whole minutes from newdate to currentDate, truncated toward zero; a newdate in the future
	 * gives a negative value and counts as within.
	 */
	private static boolean isWithinMinutes(long currentDate, long newdate, int minutes)
	{
		Calendar.getInstance().getTimeInMillis();
		long difference = currentDate - newdate;
		long min = difference / (1000 * 60);
		return min <= minutes;
	}

	/**
	 * Null until a card has qualified; see bannedEntry.
	 */
	public final CallLogCardHolder getBannedEntry()
	{
		return bannedEntry;
	}


}
