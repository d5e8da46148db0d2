/*
 * Queues stat work onto one job service and, in its background handler, validates stat strings,
 * stores them in StatsDatabase and uploads them to the stats server in batches. The static entry
 * points stamp an action on an intent and enqueue it with job id 50. onHandleWork switches on that
 * action and does nothing when the server config disables stats. A dispatch pulls one batch and
 * POSTs it. On success it marks the batch sent and pulls the next, so a run continues until the
 * database returns an empty batch or a post fails. The consent-revoke event is dispatched at once
 * and, once sent, triggers the data-cleared broadcast.
 */
package com.calldorado.stats;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import sms.BroadcastUtil;
import sms.Logger;
import sms.StringResources;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.configs.ServerConfig;
import com.calldorado.configs.StatsConfig;
import com.calldorado.services.JobIntentServiceCDO2;
import com.calldorado.util.AppUtils;
import com.calldorado.util.NotificationUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.Random;

/**
 * A service which validates incoming stat events, stores them in the local database and dispatches
 * them in batches to the stats server over an {@link HttpURLConnection}.
 */
public class StatsCommunicationService extends JobIntentServiceCDO2 {

	private static final String TAG = StatsCommunicationService.class.getSimpleName();

	/**
	 * The string is stored as the dispatch reason, not as an event to save, so it describes why a
	 * batch goes out (for example "Wifi 2" or "User revoke"). Enqueue failures are printed and
	 * dropped, so the caller never sees them.
	 */
	public static void sendStatEvent(Context context, String statEvent) {
		StatsHelper.setDispatchReason(context,statEvent);
		Intent serviceIntent = new Intent(context, StatsCommunicationService.class);
		serviceIntent.setAction("com.calldorado.stats.action.dispatch_stat_event");
		try {
			StatsCommunicationService.enqueueWork(context, StatsCommunicationService.class, 50, serviceIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends batches and then schedules the next alarm through StatsHelper. When both the debug and
	 * halting flags are set in the stats config, neither happens, so no stats leave the device and
	 * no alarm is rescheduled.
	 */
	private void dispatchAndSetAlarm() {

		StatsConfig statsConfig = CalldoradoApplication.getInstance(this).getConfigs().getStatsConfig();
		if(statsConfig.isDebugEnabled() && statsConfig.isHaltingEnabled()){
			Logger.d(TAG, "dispatchAndSetAlarm: NOT sending stats. Halting enabled");
			return;
		}
		dispatchNextBatch();
		StatsHelper.scheduleAlarm(StatsCommunicationService.this);
	}

	/**
	 * Enqueues the inactive-ping action; onHandleWork sends that ping and schedules the next one.
	 */
	public static void sendInactivePing(Context context) {
		Intent serviceIntent = new Intent(context, StatsCommunicationService.class);
		serviceIntent.setAction("com.calldorado.stats.action.inactive_ping_event");
		Logger.d(TAG, "insertStatEvent - intent=" + serviceIntent.toString());
		try {
			StatsCommunicationService.enqueueWork(context, StatsCommunicationService.class, 50, serviceIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Inserts the stat event carried by the given intent.
	 */
	public static void insertStatEvent(Context context, Intent statEvent) {

		// The caller's intent is reused, so its extras (event string, timestamp, ad unit id) reach
		// onHandleWork unchanged; only the action is overwritten.
		statEvent.setAction("com.calldorado.stats.action.insert_stat_event");
		Logger.d(TAG, "Stat = " + statEvent.getStringExtra("com.calldorado.stats.receiver.extra.event_string"));

		try {
			StatsCommunicationService.enqueueWork(context, StatsCommunicationService.class, 50, statEvent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the batch as failed when it could not be dispatched.
	 */
	private void reportError(final StatBatch statBatch) {
		// An empty batch is only logged; a non-empty one is stored with the failed status. If it
		// held the revoke event, a toast is posted to the main looper so it is shown from the main
		// thread.
		if (!statBatch.isEmpty()) {
			statBatch.setStatus(StatBatch.StatStatus.STATUS_FAIL);
			Logger.i(TAG, "Handle dispatch completed reportError for ids above");
			StatsHelper.updateBatchStatus(this, statBatch);

			if (statBatch.containsEvent("user_consent_revoked_by_user")) {
				// REVOKE FAIL
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(StatsCommunicationService.this, StringResources.getInstance(StatsCommunicationService.this).revokeFailedText.replace(": ## -", ","), Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else {
			Logger.e(TAG, "ids = null in reportError");
		}
	}



	/**
	 * Saves the incoming stat event in the local database, retrying a failed insert up to three attempts.
	 * If the event is the consent revoke event, a dispatch is started right away.
	 */
	private void saveEventToLocalDb(String event, long timestamp, String adUnitId, int insertCount) {
		Logger.d(TAG, "Saving event to local db: " + event +
				",    timestamp = " + timestamp +
				",    adUnitID = " +adUnitId);

		// Null or empty event strings are dropped without being stored.
		if (event == null || TextUtils.isEmpty(event)) {
			return;
		}
		String appKey = CalldoradoApplication.getInstance(this).getAppKey();
		StatEvent statEvent = new StatEvent(event, timestamp, adUnitId, appKey);

		// insert the dispatched event into the database
		long rowID = StatsDatabase.getInstance(StatsCommunicationService.this).insert(statEvent);

		// insert returns -1 when the row was not written. A failed insert is retried recursively
		// while insertCount is below 3; callers start at 1, so at most three attempts run (1, 2,
		// 3).
		if (rowID != -1) {
			Logger.i(TAG, "handleStringEventDispatch for rowID = " + rowID);
		}



		// retry inserting the event into the database
		else if (insertCount < 3) {
			saveEventToLocalDb(event, timestamp, adUnitId, insertCount + 1);
		}

		// Check if consent was revoked by the user, if so revoke everything
		if ("user_consent_revoked_by_user".equals(event)) {
			Logger.d(TAG, "consent revoked by user -dispatching event");
			// Make sure that the data clear event is dispatched immediately
			StatsCommunicationService.sendStatEvent(StatsCommunicationService.this, "User revoke");
		}
	}

	/**
	 * Shows a debug notification with the number of dispatched stats, when enabled in the stats config.
	 */
	private void showDispatchNotification(int rowIds) {
		// Only shown when both the debug and stat-notification flags are set. The text names the
		// source stored under last_work_manager_activator, or nothing when none is stored.
		Configs configs = CalldoradoApplication.getInstance(this).getConfigs();
		if (!configs.getStatsConfig().isDebugEnabled() || !configs.getStatsConfig().isStatNotificationEnabled()) {
			return;
		}
		NotificationUtil.createNotificationChannel(getApplicationContext(),
				"Stat",
				"",
				"Stat_debug");



		NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "Stat_debug");
		notification.setSmallIcon(R.drawable.cdo_ic_re_star);
		notification.setContentTitle("Stat sent!");

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String source = sharedPreferences.getString("last_work_manager_activator", "");
		notification.setContentText("Dispatching " + rowIds + " stats from " + source);

		notification.setPriority(0);


		// A random id below 100000 lets successive notifications stack instead of replacing each
		// other.
		NotificationManagerCompat.from(StatsCommunicationService.this).notify(new Random().nextInt(100000), notification.build());
	}

	/**
	 * Enqueues the ping action; onHandleWork sends the ping and schedules the next one.
	 */
	public static void sendPingEvent(Context context) {
		Intent serviceIntent = new Intent(context, StatsCommunicationService.class);
		serviceIntent.setAction("com.calldorado.stats.action.ping_event");
		Logger.d(TAG, "insertStatEvent - intent=" + serviceIntent.toString());

		try {
			StatsCommunicationService.enqueueWork(context, StatsCommunicationService.class, 50, serviceIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Launches the stat array event carried by the given intent.
	 */
	public static  void sendStatArrayEvent(Context context,Intent serviceIntent){
		// The caller's intent must carry the event_array string list, since onHandleWork iterates
		// over it without a null check.
		serviceIntent.setAction("com.calldorado.stats.action.dispatch_stat_array_event_string");
		Logger.d(TAG, "insertStatArrayEvent - intent=" + serviceIntent.toString());
		try {
			StatsCommunicationService.enqueueWork(context, StatsCommunicationService.class, 50, serviceIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports success and dispatches the next batch from the local db.
	 */
	private void reportSuccess(final StatBatch statBatch) {
		// onDispatchFinished and the notification run even for an empty batch, which then shows a
		// count of 0.
		StatsHelper.onDispatchFinished(getApplicationContext());
		showDispatchNotification(statBatch.size());
		// A non-empty batch is marked successful and the next batch is pulled, so reportSuccess
		// and dispatchNextBatch call each other until the database runs dry or a post fails.
		if (!statBatch.isEmpty()) {
			statBatch.setStatus(StatBatch.StatStatus.STATUS_SUCCESS);
			Logger.i(TAG, "Handle dispatch completed reportSuccess for ids above");
			StatsHelper.updateBatchStatus(this, statBatch);

			// When the sent batch held the revoke event, the data-cleared broadcast carries this
			// package name and local data is then cleared through AppUtils.
			if (statBatch.containsEvent("user_consent_revoked_by_user")) {
				// CONSENT REVOKED
				Intent i = new Intent("com.calldorado.android.intent.DATA_CLEARED");
				i.putExtra("packageName", getPackageName());
				BroadcastUtil.send(StatsCommunicationService.this, i);
				AppUtils.handleDataCleared(StatsCommunicationService.this);
			}
			// CONTINUE DISPATCHING TO THE SERVER
			dispatchNextBatch();
		} else {
			Logger.e(TAG, "statBatchList is empty in reportSuccess");
		}
	}



	/**
	 * Pick the next batch in the Database depending on how much free mem and server data limit
	 * Dispatch to the stats server
	 */
	private void dispatchNextBatch() {

		StatsDatabase statsDatabase = StatsDatabase.getInstance(StatsCommunicationService.this);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		activityManager.getMemoryInfo(memoryInfo);

		// The batch is capped by the server row limit and by 80 percent of currently available
		// memory, rounded to a whole number; for example 500,000,000 bytes available gives a
		// budget of 400,000,000.
		int maxBatchSize = CalldoradoApplication.getInstance(this).getConfigs().getServerConfig().getStatsRowLimit();
		Logger.d(TAG, "Row limit from server = "+maxBatchSize);

		// Calculate max memory for rows in the Stat Database
		StatBatch statBatch = statsDatabase.getBatch(Math.round(0.8 * memoryInfo.availMem),maxBatchSize);

		// An empty batch ends the dispatch chain, since reportSuccess otherwise calls back here
		// for the next one.
		if (statBatch.isEmpty()) {

			StatsHelper.onDispatchFinished(getApplicationContext());
			Logger.d(TAG, "Rows are empty, returning");
			return;
		}

		dispatchBatch(statBatch);
	}

	private void dispatchBatch(final StatBatch statBatch) {

		// Stays false unless the server answers 200, so every exception path below leads to
		// reportError.
		boolean dispatchSuccessful = false;

		Logger.i(TAG, "Trying to dispatch " + statBatch.size() + " event(s) in this batch");
		String requestPrefix = StatsHelper.getRequestPrefix(this, statBatch);
		String events = statBatch.getEventsString();

		Logger.d(TAG, "allEvents = "+events);
		// The body is the StatsHelper request prefix followed directly by the events string; no
		// separator is added here.
		String allEvents = requestPrefix + events;

		Logger.i(TAG, "Dispatching event: " + allEvents);
		// A new connection is created and the corresponding parameters set.

		HttpURLConnection connection = null;


		OutputStream out = null;
		Writer writer = null;

		try {


			String url = CalldoradoApplication.getInstance(this).getConfigs().getServerConfig().getStatsUrl();

			Logger.d(TAG, "url = "+url);
			// Going through URI means a malformed stats URL throws here, which the generic catch
			// below turns into a failed batch.
			URL url1 = new URI(url).toURL();

			// Connect with the HTTP
			connection = (HttpURLConnection) url1.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("User-Agent", "Mozilla/5.0");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestProperty("Content-Length", Integer.toString(allEvents.length()));
			// Connect and read timeouts are 10 seconds each. A timeout arrives as
			// SocketTimeoutException and the batch stays unsent until a later dispatch.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			// A chunk length of 0 or less makes HttpURLConnection use its default chunk size.
			connection.setChunkedStreamingMode(0);

			// The events are written to the request body over an output stream.
			out = new BufferedOutputStream(connection.getOutputStream());
			// A writer writes the events as UTF-8 bytes to the server.
			writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
			writer.write(allEvents);


			// The writer is flushed and closed before the response is read; closing the
			// BufferedWriter also closes the stream beneath it.
			writer.flush();
			writer.close();
			out.close();

			// If the all operations went as planned the HTTP connection will be established
			connection.connect();

			Logger.d(TAG, statBatch.size() + " event(s) strings dispatched");

			// Only 200 counts as success, so other 2xx codes such as 204 also lead to reportError.
			if (connection.getResponseCode() == 200) {
				Logger.i(TAG, "Successfully dispatched " + statBatch.size() +
						" event(s) with the following rowIds " + statBatch.toString());

				dispatchSuccessful = true;
			} else {
				Logger.w(TAG, "Failed to dispatch " + statBatch.size() + " event(s)");
			}
		} catch (SocketTimeoutException socketTimeoutException) {
			Logger.e(TAG, "Stat transmission failed because of a SocketTimeoutException! The " +
					"batch of " + statBatch.size() + " events not sent this round.");
		} catch (Exception exception) {
			Logger.e(TAG, "Stat transmission failed! The batch of " + statBatch.size() +
					" events not sent this round.      exception = " + exception.getMessage());
		} finally {
			// The status is read again only for logging. If no response arrived this can throw,
			// which is caught so disconnect still runs.
			if (connection != null) {
				try {
					int requestStatusCode = connection.getResponseCode();
					String requestStatusMessage = connection.getResponseMessage();
					Logger.d(TAG, "Statserver: requestStatusCode = " + requestStatusCode +
							", requestStatusMessage = " + requestStatusMessage);
				} catch (Exception e) {
					Logger.d(TAG, "Exception on response message and code");
				}
				connection.disconnect();
			} else {
				Logger.w(TAG, "connection is null");
			}
		}

		// Reporting happens after the connection is closed, and reportSuccess pulls the next batch
		// within this same call.
		if (dispatchSuccessful) {
			reportSuccess(statBatch);
		} else {
			reportError(statBatch);
		}
	}

	@Override
	final protected void onHandleWork(Intent intent) {

		// With stats disabled by the server config, every action is ignored, including pings and
		// inserts, so events arriving meanwhile are not stored.
		ServerConfig sConfig = CalldoradoApplication.getInstance(StatsCommunicationService.this).getConfigs().getServerConfig();
		boolean serverEnabledStats = sConfig.isStatsEnabled();
		if (!(serverEnabledStats)) {

			Logger.d(TAG, "Skipping event logging, disabled from server or locally. "+
					"ServerEnabledStats="+serverEnabledStats);
			return;
		}

		String action = null;
		if (intent != null) {
			action = intent.getAction();
		}

		// Intents with no action are ignored.
		if (action == null) {
			return;
		}


		switch (action) {

			case "com.calldorado.stats.action.dispatch_stat_array_event_string":
				// A stat that fails validation ends the loop with break, so later strings in the
				// same array are not stored, while earlier ones stay saved. Every string shares
				// the intent's one timestamp and ad unit id, with 0 as the timestamp when none is
				// given.
				for (String s : intent.getStringArrayListExtra("com.calldorado.stats.receiver.extra.event_array")) {

					try {
						StatsHelper.validateStat(s);
					} catch (Exception e) {
						e.printStackTrace();
						Logger.w(TAG, "onHandleWork: Stat is invalid!");
						break;
					}

					Logger.d(TAG, "Stat = " + s);

					saveEventToLocalDb(s, intent.getLongExtra("PARAM_EXTRA_EVENT_TIMESTAMP", 0), intent.getStringExtra("PARAM_EXTRA_AD_UNIT_ID_STRING"), 1);
					Logger.i(TAG, "ACTION_PERMISSION_CLICK_EVENT: " + s);
				}
				break;

			case "com.calldorado.stats.action.insert_stat_event":
				String statEvent = intent.getStringExtra("com.calldorado.stats.receiver.extra.event_string");

				try {
					StatsHelper.validateStat(statEvent);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.w(TAG, "onHandleWork: Stat is invalid!");
					break;
				}


				saveEventToLocalDb(statEvent, intent.getLongExtra("PARAM_EXTRA_EVENT_TIMESTAMP", 0), intent.getStringExtra("PARAM_EXTRA_AD_UNIT_ID_STRING"), 1);

				// After storing, a stat listed in AutoGenStats critical stats is dispatched right
				// away with its name as the reason, instead of waiting for the alarm.
				if (statEvent != null && AutoGenStats.getCriticalStats() != null && AutoGenStats.getCriticalStats().contains(statEvent))
				{
					Logger.d(TAG, "ACTION_DISPATCH_STAT_EVENT from critical");
					StatsHelper.setDispatchReason(getApplicationContext(),"Critical stat: "+statEvent);
					dispatchAndSetAlarm();
				}

				break;
			case "com.calldorado.stats.action.ping_event":
				Logger.d(TAG, "ACTION_PING");
				// Each ping schedules the next, so pings keep recurring once started.
				StatsHelper.sendPing(StatsCommunicationService.this);
				StatsHelper.schedulePing(StatsCommunicationService.this);

				break;
			case "com.calldorado.stats.action.inactive_ping_event":
				Logger.d(TAG, "ACTION_PING_INACTIVE");
				// Same pattern as the ping above: send, then schedule the next inactive ping.
				StatsHelper.sendInactivePing(StatsCommunicationService.this);
				StatsHelper.scheduleInactivePing(StatsCommunicationService.this);

				break;

			case "com.calldorado.stats.action.dispatch_stat_event":
				Logger.d(TAG, "ACTION_DISPATCH_STAT_EVENT");
				// Requests from sendStatEvent land here; the caller has already stored the
				// dispatch reason.
				dispatchAndSetAlarm();
				break;

			// The test action is accepted and does nothing.
			case "com.calldorado.stats.action.test":
				break;
			default:
				Logger.e(TAG, "Default case...");
				break;
		}

	}
}
