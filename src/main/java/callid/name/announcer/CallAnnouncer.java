/*
 * Announces incoming callers by voice. One shared instance owns a TextToSpeech engine and, after
 * start(), a call-state listener. On ringing, a timer task speaks a prefix, the contact name or
 * raw number, and a suffix every two seconds, on API levels below Q. The loop ends once the repeat
 * setting is exceeded, or when the call goes off-hook or idle. Prefix, suffix, repeat count and
 * stream choice are read from default SharedPreferences at announce time. stop() unregisters the
 * listeners, shuts the engine down and clears the instance, so the next getInstance call builds a
 * fresh one.
 */
package callid.name.announcer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimerTask;

import callid.name.announcer.announcement.SettingsFragment;
import callid.name.announcer.volume.FlaggedTimer;

public class CallAnnouncer
{
	private static final String TAG = "d";
	/**
	 * Static, so every instance and its listeners use the same engine. Each constructor replaces
	 * it, and stop() shuts it down.
	 */
	public static TextToSpeech tts;
	/**
	 * Announcement counter for the current ring. It starts at 1, speak() increments it, and the
	 * timer task stops once it exceeds the repeat setting.
	 */
	int repeatCount = 1;
	/**
	 * Default for both speed and pitch when no preference is stored; 1.0 is the engine's normal
	 * rate.
	 */
	private static float rateNormal = 1.0f;
	private static float rateSlow = 0.5f;
	private static float rateVerySlow = 0.25f;
	private static float rateFast = 2.0f;
	private static float pitchHigh = 1.5f;
	private static float pitchVeryHigh = 2f;

	private int volume;
	AudioManager audioManager;

	/**
	 * The suffix is off by default. When it is enabled, the stored after-message is used, or an
	 * empty string if none is stored.
	 */
	private String getSuffix()
	{
		return prefs.getBoolean(SettingsActivity.afterEnabledKey, false) ? prefs.getString(SettingsActivity.afterMessageKey, "") : "";
	}

	/**
	 * Unlike the suffix, the prefix is enabled by default, but its text defaults to empty.
	 */
	private String getPrefix()
	{
		return prefs.getBoolean(SettingsActivity.beforeEnabledKey, true) ? prefs.getString(SettingsActivity.beforeMessageKey, "") : "";
	}
	/**
	 * Read once in the constructor. start() and stop() both branch on it, so registering and
	 * unregistering the SMS receiver follow the same condition for this instance's life.
	 */
	boolean smsEnabled;
	private boolean announcing;
	private Context context;
	private TelephonyManager telephonyManager;
	private SmsReceiver smsReceiver;
	private CallStateListener phoneListener;
	private SharedPreferences prefs;
	FlaggedTimer timer = new FlaggedTimer();

	String[] speedOptions;
	String[] pitchOptions;


	/**
	 * Defaults to false, so nothing is announced until the called_name_status preference is turned
	 * on.
	 */
	private boolean isCalledNameEnabled(Context context) {
		Log.d("getCallerNameStatus", "called");
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getBoolean("called_name_status",  false);
	}

	/**
	 * Inverted: returns true when the geofence preference is unset or false, and ringing is
	 * announced only in that case.
	 */
	private boolean isGeoFenceAnnouncementOff(Context context) {
		Log.d("GEO_FENCE_ANNOUNCEMENT", "called");
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return !sharedPref.getBoolean("GEO_FENCE_ANNOUNCEMENT_PREF_KEY",  false);
	}
	/**
	 * Created lazily by getInstance and set back to null by stop().
	 */
	private static CallAnnouncer instance;

	/**
	 * Assigned by CallStateListener on every state change. getVolume reads it, so getVolume relies
	 * on a call-state event having arrived first.
	 */
	private static SharedPreferences sharedPrefs;

	/**
	 * Private; obtain it through getInstance. The engine starts asynchronously, and
	 * TtsInitListener sets its language once it is ready.
	 */
	private CallAnnouncer(Context context)
	{
		this.context = context;
		speedOptions = context.getResources().getStringArray(R.array.arr_speed);
		pitchOptions = context.getResources().getStringArray(R.array.arr_pitch);

		timer = new FlaggedTimer();
		phoneListener = new CallStateListener();
		smsReceiver = new SmsReceiver();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		smsEnabled = isSmsNameEnabled();
		isReadSmsEnabled();
		tts = new TextToSpeech(context, new TtsInitListener());

		// Rate and pitch are the floats the settings store.
		tts.setSpeechRate(getVoiceSpeed());
		// Pitch also falls back to rateNormal (1.0) when unset.
		tts.setPitch(getVoicePitch());
	}

	private boolean isReadSmsEnabled() {
		return prefs.getBoolean("read_sms_status", false);
	}

	private boolean isSmsNameEnabled() {
		return prefs.getBoolean("sms_name_status", false);
	}

	private float getVoicePitch() {
		return prefs.getFloat(SettingsFragment.KEY_TTS_PITCH, rateNormal);
	}

	private float getVoiceSpeed() {
		return prefs.getFloat(SettingsFragment.KEY_TTS_SPEED, rateNormal);
	}


	@Nullable
	public String lookupContactName(Context context, String phoneNumber) {
		try
		{
			// Uri.encode keeps characters such as '+' or '#' in the number from changing the URI
			// path.
			android.net.Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER,
					ContactsContract.PhoneLookup.DISPLAY_NAME
			};

			@SuppressLint("Recycle") Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null)
			{
				try
				{
					if (cursor.moveToFirst())
					{
						String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
						return contactName;
					}
				}
				finally
				{
					if (cursor != null)
					{
						cursor.close();
					}
				}
			}
		}
		catch (IllegalArgumentException e) {}

		return null;
	}

	@SuppressWarnings ("deprecation")
	@TargetApi (24)
	Locale resolveLocale(Context context)
	{
		// API 24 introduced locale lists; index 0 is the primary locale.
		if (Build.VERSION.SDK_INT >= 24)
		{
			int result = tts.setLanguage(context.getResources().getConfiguration().getLocales().get(0));
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
			{
				Log.e(TAG, tts.getLanguage().toString() + " unsupported");
			}
			else
			{
				return context.getResources().getConfiguration().getLocales().get(0);
			}
		}
		else
		{
			int result = tts.setLanguage(context.getResources().getConfiguration().locale);
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
			{
				Log.e(TAG, tts.getLanguage().toString() + " unsupported");
			}
			else
			{
				return context.getResources().getConfiguration().locale;
			}
		}

		// Falls back to US English when the device locale is unsupported or its voice data is
		// missing.
		return Locale.US;
	}


	public int getVolume()
	{
		// Defaults to 5 when no volume was saved.
		volume = sharedPrefs.getInt("volume", 5);
		Log.d("Seek announcerVolume", String.valueOf(volume));
		return volume;
	}

	/**
	 * Picks the ring stream or the music stream from IS_PHONE_VOLUME (ring by default) and tags
	 * the engine's audio attributes to match on API 21+. Speaks with QUEUE_FLUSH, so a new
	 * announcement cuts off one still playing. Any exception is logged and swallowed, so a failed
	 * announcement does not escape to the timer thread.
	 */
	public void speak(String message) {
		try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Captured before speaking so the progress listener can set the ring stream back to
			// this level on start and on done.
			int currentRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
			Log.d("currentRingVolume", "" + currentRingVolume);

			int listenerResult = tts.setOnUtteranceProgressListener(new UtteranceProgressListener() { //android text to speach completed listener
				@Override
				public void onDone(String utteranceId) {
					System.out.println("done");

					if (prefs.getBoolean("IS_PHONE_VOLUME", true)) {
						audioManager.setStreamVolume(AudioManager.STREAM_RING, currentRingVolume, 0);
					} else {
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
					}
				}

				@Override
				public void onStart(String utteranceId) {
					if (prefs.getBoolean("IS_PHONE_VOLUME", true)) {
						audioManager.setStreamVolume(AudioManager.STREAM_RING, currentRingVolume, 0);
					} else
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);

				}

				@Override
				public void onError(String s) {
				}

			});

			// With the map-based speak() call, progress callbacks fire only when an utteranceId
			// entry is present, so the listener above depends on it.
			HashMap<String, String> myHashAlarm = new HashMap<String, String>();
			myHashAlarm.put("utteranceId", "stringId");
			tts.setLanguage(resolveLocale(context));
			int currentVolume;
			if (prefs.getBoolean("IS_PHONE_VOLUME", true)) {
				currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					tts.setAudioAttributes(new AudioAttributes.Builder()
							.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
							.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
							.build());
				}
			} else {
				currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					tts.setAudioAttributes(new AudioAttributes.Builder()
							.setUsage(AudioAttributes.USAGE_MEDIA)
							.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
							.build());
				}
			}
			System.out.println("currentRingVolume: " + currentVolume);

			tts.speak(message, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
			// Advances the counter that the timer task compares with the repeat setting.
			repeatCount++;
			Log.d("ANN_DEBUG", " SPEAK !" + message);
			Log.d("WHO_SPEAK", "speak3: ");
			System.out.println("speaking after tts is over" + message + " " + listenerResult);
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		}

	}

	/**
	 * Keeps the context from the first call until stop() clears the instance; contexts passed to
	 * later calls are ignored.
	 */
	public static CallAnnouncer getInstance(Context context)
	{


		if (instance == null)
		{

			instance = new CallAnnouncer(context);
		}

		return instance;
	}



	public void start()
	{
		Log.d("ANN_DEBUG", "start: " + telephonyManager);

		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyManager != null)
		{
			timer = new FlaggedTimer();
			// Building the listener also resets repeatCount to 1 through its constructor.
			phoneListener = new CallStateListener();
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		IntentFilter intentFilter = new IntentFilter("android.intent.action.NEW_OUTGOING_CALL");

		announcing = true;
		Log.d("isregister start", String.valueOf(true));


		// Registered only under smsEnabled, which stop() checks again before unregistering.
		if (smsEnabled)
		{
			context.registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

		}
	}

	/**
	 * Mirrors start(): stops call-state events on the same listener with LISTEN_NONE, unregisters
	 * the SMS receiver under the same flag, then shuts down the engine and drops the instance.
	 */
	public void stop()
	{
		Log.d("ANN_DEBUG", "stop: ");
		// Covers stop() being called before start() ever fetched the manager.
		if (telephonyManager == null)
		{
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}

		if (telephonyManager != null)
		{
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}

		if (smsEnabled)
		{
			context.unregisterReceiver(smsReceiver);
		}

		if (tts != null)
		{
			try
			{
				tts.stop();
				tts.shutdown();

				// Cleared only when stop and shutdown complete; if IllegalArgumentException is
				// thrown, the instance is kept.
				instance = null;
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "stop: logging this to firebase");
				e.printStackTrace();
			}

		}

	}

	/**
	 * Runs once the engine is ready. It tries the default locale and switches to Locale.US when
	 * that locale's data is missing or unsupported; nothing is set if initialization fails.
	 */
	private class TtsInitListener implements TextToSpeech.OnInitListener
	{
		@Override
		public void onInit(int status)
		{
			if (status == TextToSpeech.SUCCESS)
			{
				Locale locale = Locale.getDefault();
				Log.d("Language", Locale.getDefault().getDisplayLanguage());

				int result = tts.setLanguage(locale);
				if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
				{
					Log.e("TextToSpeechActivity", "This language is not supported");
					if (tts != null)
					{
						tts.setLanguage(Locale.US);
					}
				}
			}
		}

	}

	/**
	 * Per-ring state machine. RINGING starts the repeating task once, guarded by announcerStarted;
	 * OFFHOOK or IDLE cancels it and resets the counter.
	 */
	private class CallStateListener extends PhoneStateListener
	{
		boolean announcerStarted = false;
		int repeats;

		CallStateListener()
		{
			repeatCount = 1;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);


			// Worked case: with repeats = 2, ticks at count 1 and 2 speak, and the tick at count 3
			// cancels. With the default 0, the first tick (1 <= 0 is false) cancels without
			// speaking.
			repeats = sharedPrefs.getInt(SettingsFragment.KEY_TTS_REPEAT, 0);
			Log.d("ANN_DEBUG", toString());
			Log.d("ANN_DEBUG", "onCallStateChanged: " + state + " incomingNumber:: " + incomingNumber + " announcerStarted " + announcerStarted);

			//      >get current deep volume
			int deepVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			//  >get max deep volume
			int deepVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			// Looked up before the state check so the timer task can capture it as final. It is
			// null when the number is not a contact.
			final String callerName = lookupContactName(context, incomingNumber);

			if (state == TelephonyManager.CALL_STATE_RINGING) {

				if (!announcerStarted) {
					if (isCalledNameEnabled(context) && isGeoFenceAnnouncementOff(context)) {

						// Swapping in a new timer lets this ring schedule again after an earlier
						// ring cancelled the old one.
						if (timer.isCancelled())
						{
							timer = new FlaggedTimer();
						}

						// The first run is immediate (delay 0), then one every 2000 ms until
						// cancelled.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								getVolume();
								int volume1 = (int) (volume * 10);
								Log.d("seek per", String.valueOf(volume1));
								HashMap<String, String> params = new HashMap<String, String>();
								params.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf((float) (1.0)));
								Log.d("seek set vol", String.valueOf(deepVolumeMax * volume1 / 100));
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
								{
									Log.d("ANN_DEBUG", " count " + repeatCount + " -- repeat " + repeats);
									CallAnnouncer cAn = getCallAnnouncer();
									if (cAn.repeatCount <= repeats)
									{
										String anncText;
										if (callerName != null)
										{
											// Example: prefix "Call from", number 5551234, suffix
											// disabled gives "Call from 5551234 ", with a trailing
											// space left by the empty suffix.
											anncText = getPrefix() + " " + callerName + " " + getSuffix();
										}
										else
										{
											anncText = getPrefix() + " " + incomingNumber + " " + getSuffix();
										}
										speak(anncText);
									}
									else
									{
										// Cancels from inside the running task. Clearing
										// announcerStarted and resetting the counter lets the next
										// ring start a new loop.
										cAn.timer.cancel();
										announcerStarted = false;
										getCallAnnouncer().repeatCount = 1;
									}
								}
							}
						}, 0, 2000);
						announcerStarted = true;
					}
				}
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_IDLE) {
				// Nothing to cancel unless this ring actually started a loop.
				if (announcerStarted)
				{
					timer.cancel();
					announcerStarted = false;
					repeatCount = 1;
				}
			}
		}

		/**
		 * Gives the anonymous TimerTask a handle on the enclosing announcer, whose counter and
		 * timer it reads and resets.
		 */
		final CallAnnouncer getCallAnnouncer() {
			return CallAnnouncer.this;
		}
	}


}
