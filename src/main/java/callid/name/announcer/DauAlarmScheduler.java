package callid.name.announcer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;

/**
 * Uses the {@link AlarmManager} to register a daily alarm for {@link DAUAlarmReceiver}.
 */
public class DauAlarmScheduler
{
	/**
	 * Schedules the daily alarm that fires DAUAlarmReceiver through AlarmManager.
	 */
	private static final String TAG = "e";


	/**
	 * Checks if the daily alarm is already set,
	 *
	 * @param context application context
	 * @return the true if the alarm is already set
	 */
	private static boolean isAlarmRegistered(Context context) {
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists, so a non-null result
		// means the alarm was set earlier.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, DAUAlarmReceiver.class),
				PendingIntent.FLAG_NO_CREATE);
		return pi != null;
	}


	/**
	 * Check if the current alarm was run today
	 *
	 * @param prefs shared preferences
	 * @return true if the alarm was run today
	 */
	private static boolean wasRunToday(SharedPreferences prefs) {
		long lastRun = prefs.getLong("dau_timestamp_of_last_run", 0);
		// A stored 0 means never run, which causes the first alarm to be set two minutes out.
		if(lastRun == 0) {
			return false;
		} else {
			Calendar current = Calendar.getInstance();
			Calendar lastRunCal = Calendar.getInstance();

			current.setTimeInMillis(System.currentTimeMillis());
			lastRunCal.setTimeInMillis(lastRun);
			// Compares the calendar day and year in the device time zone, not a 24-hour window.
			return current.get(Calendar.DAY_OF_YEAR) == lastRunCal.get(Calendar.DAY_OF_YEAR) &&
					current.get(Calendar.YEAR) == lastRunCal.get(Calendar.YEAR);
		}
	}

	/**
	 * Registers the daily alarm; if it already ran today the first run is a day from now,
	 * otherwise it is two minutes from now
	 *
	 * @param context application context
	 */
	public static void registerAlarm(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		if(!isAlarmRegistered(context)) {
			Log.d(TAG, "registerAlarm: ");
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, DAUAlarmReceiver.class),
					PendingIntent.FLAG_UPDATE_CURRENT);


			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());

			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


			//Check if today was run already
			if (wasRunToday(prefs)) {
				Log.d(TAG, "registerAlarm: add a day to the alarm");
				// 86,400,000 ms is one day from now, not the next midnight.
				long timeToExecute = calendar.getTimeInMillis() + 1000 * 60 * 60 * 24;
				// Inexact repeating lets the system batch the alarm, so the actual firing time can
				// drift within the interval.
				am.setInexactRepeating(AlarmManager.RTC_WAKEUP, timeToExecute, AlarmManager.INTERVAL_DAY, pi);
			} else {
				calendar.add(Calendar.MINUTE, 2);
				Log.d(TAG, "registerAlarm: add some minutes to alarm");
				am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
			}

			String date = DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar).toString();

			Log.d(TAG, "registerAlarm: date = " + date);
		} else {
			Log.d(TAG, "registerAlarm: already registered");
		}
	}
}
