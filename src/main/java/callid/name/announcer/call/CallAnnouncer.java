/*
 * Announces an incoming caller by speech: on a ringing state it looks up the caller's contact
 * name, builds a phrase from the stored prefix and suffix, and speaks it through a shared
 * TextToSpeech engine on a repeating timer. The constructor reads the repeat count and binds a new
 * engine, whose onInit then picks the language. onCallStateChanged drives the flow: ringing
 * schedules the timer once per instance, off-hook or idle cancels it, and the idle after the call
 * began unregisters this listener. speak sends audio to the ring or media stream according to the
 * IS_PHONE_VOLUME setting.
 */
package callid.name.announcer.call;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import callid.name.announcer.R;
import callid.name.announcer.SettingsActivity;
import callid.name.announcer.SmsReceiver;
import callid.name.announcer.announcement.SettingsFragment;
import callid.name.announcer.volume.FlaggedTimer;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimerTask;

/**
 * Serves both as the call-state listener and as the init callback of the engine it creates in
 * configureVoice.
 */
public class CallAnnouncer extends PhoneStateListener implements TextToSpeech.OnInitListener {
    /**
     * normalScale is the default rate and pitch when no float is stored.
     */
    private final static float normalScale = 1;
    private final static float slowScale = 0.5f;
    private final static float verySlowScale = 0.25f;
    private final static float fastScale = 2;
    private final static float highScale = 1.5f;
    private final static float veryHighScale = 2;
    /**
     * Static, so the engine outlives each announcer; configureVoice shuts down whichever engine
     * was stored before binding a new one.
     */
    public static TextToSpeech tts;
    /**
     * Highest announcementCount that still speaks; read once in the constructor, with a default of
     * 0.
     */
    int repeatCount;
    /**
     * Starts at 1 and grows by one per spoken phrase: with repeatCount 3 the ticks at counts 1, 2
     * and 3 speak, and the fourth tick cancels the timer.
     */
    int announcementCount = 1;
    /**
     * Ticks every 2000 ms while ringing; the ringing branch replaces it with a fresh one once it
     * reports cancelled.
     */
    FlaggedTimer timer = new FlaggedTimer();
    /**
     * Set after the first ringing state schedules the timer, so later ringing reports to the same
     * instance don't start a second schedule; nothing here clears it.
     */
    boolean announcing = false;
    /**
     * Becomes true with the first non-idle state, which separates the idle that ends a call from
     * the idle reported at registration.
     */
    private boolean callBegun = false;
    private String phoneNumber;
    private Context context;
    private int volumeLevel;
    private String[] speedOptions, pitchOptions;
    /**
     * Static and reassigned by each constructor, so every instance reads the same preferences
     * object.
     */
    private static SharedPreferences prefs;
    private AudioManager amanager;

    /**
     * Reads repeatCount once, so a changed setting only reaches announcers made later; prefs must
     * be set before configureVoice, which reads rate and pitch from it.
     */
    public CallAnnouncer(String phoneNumber, Context context) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        repeatCount = prefs.getInt(SettingsFragment.KEY_TTS_REPEAT, 0);
        configureVoice();
    }

    /**
     * Off by default; when off the suffix is empty.
     */
    private String getSuffix() {
        return prefs.getBoolean(SettingsActivity.afterEnabledKey, false) ? prefs.getString(SettingsActivity.afterMessageKey, "") : "";
    }

    /**
     * On by default, but its text defaults to empty, so with nothing stored the phrase starts with
     * a bare space.
     */
    private String getPrefix() {
        return prefs.getBoolean(SettingsActivity.beforeEnabledKey, true) ? prefs.getString(SettingsActivity.beforeMessageKey, "") : "";
    }

    /**
     * Master switch for call announcements, false unless "called_name_status" is stored as true;
     * it reads the given context's default preferences, not the prefs field.
     */
    private boolean isCallerNameEnabled(Context context) {
        Log.d("getCallerNameStatus", "called");
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("called_name_status", false);
    }

    /**
     * True when the geofence announcement setting is false or missing; the ringing branch only
     * announces while this is true.
     */
    private boolean isGeoFenceAnnouncementOff(Context context) {
        Log.d("GEO_FENCE_ANNOUNCEMENT", "called");
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("GEO_FENCE_ANNOUNCEMENT_PREF_KEY", false);
    }

    //check if read sms is enabled or not
    private boolean isReadSmsEnabled() {
        return prefs.getBoolean("read_sms_status", false);
    }

    //check if sms name is enabled or not
    private boolean isSmsNameEnabled() {
        return prefs.getBoolean("sms_name_status", false);
    }

    //get voice pitch
    private float getVoicePitch() {
        return prefs.getFloat(SettingsFragment.KEY_TTS_PITCH, normalScale);
    }

    //get voice speed
    private float getVoiceSpeed() {
        return prefs.getFloat(SettingsFragment.KEY_TTS_SPEED, normalScale);
    }

    //configure voice
    private void configureVoice() {
        speedOptions = this.context.getResources().getStringArray(R.array.arr_speed);
        pitchOptions = this.context.getResources().getStringArray(R.array.arr_pitch);
        // call text to speech
        SmsReceiver s_receiver = new SmsReceiver();
        isSmsNameEnabled();
        isReadSmsEnabled();
        // The engine of the previous call is released before a new one is bound.
        if (tts != null) {
            tts.shutdown();
        }
        // The engine calls onInit on this object once it binds, where the language is set; rate
        // and pitch below apply to the new engine straight away.
        tts = new TextToSpeech(this.context, this);

        // Rate and pitch are the floats the settings store.
        tts.setSpeechRate(getVoiceSpeed());
        tts.setPitch(getVoicePitch());
    }

    /**
     * Returns null when the number has no contact or the lookup URI is rejected; the caller then
     * speaks the number.
     */
    public String getContactName(Context context, String phoneNumber) {
        try {
            // Uri.encode escapes characters such as '+' and spaces so the whole number becomes one
            // path segment of the filter URI.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

            String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};

            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null) {
                try {
                    // Only the first row is read; when several contacts share the number, the
                    // provider's row order decides which name is spoken.
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        } catch (IllegalArgumentException e) {

        }

        return null;
    }

    public int loadVolume() {
        // Default level 5; the timer task multiplies it by 10 to get a percentage.
        this.volumeLevel = prefs.getInt("volume", 5);
        Log.d("Seek announcerVolume", String.valueOf(this.volumeLevel));
        return this.volumeLevel;

    }
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        Log.d("ANN_DEBUG", "onCallStateChanged: " + state + " incomingNumber:: " + incomingNumber);
        // The state reported on registering is not this call's; its end is an idle after it began.
        if (state == TelephonyManager.CALL_STATE_IDLE && callBegun) {
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
        }
        // Sticky OR: once a ringing or off-hook state is seen, every later idle counts as the
        // call's end.
        callBegun |= state != TelephonyManager.CALL_STATE_IDLE;
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                // Needs all three: no schedule yet on this instance, caller-name announcements on,
                // and the geofence announcement setting off.
                if (!announcing && isCallerNameEnabled(context) && isGeoFenceAnnouncementOff(context)) {
                    if (timer.isCancelled()) {
                        timer = new FlaggedTimer();
                    }

                    // Delay 0 and period 2000 ms: with repeatCount 2 the phrase is spoken at 0 s
                    // and 2 s, and the tick at 4 s cancels the timer.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            // The music volume read here at each tick is written back at the end
                            // of the same tick.
                            int curVal = amanager.getStreamVolume(AudioManager.STREAM_MUSIC); // initial volume level
                            int maxVol = amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // max level for media volume

                            // The lookup repeats on every tick; a null result makes the phrase use
                            // the raw number instead.
                            String result = getContactName(context, phoneNumber);
                            Log.d("seek cur val", String.valueOf(curVal));
                            loadVolume();
                            int per = volumeLevel * 10;
                            Log.d("seek per", String.valueOf(per));
                            HashMap<String, String> myHashAlarm = new HashMap();
                            float vol = 1;
                            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(vol));
                            // Integer arithmetic: level 5 gives per 50, and with a maximum of 15
                            // this is 750 / 100 = 7.
                            int setCurVol = (maxVol * per) / 100;
                            Log.d("seek set vol", String.valueOf(setCurVol));
                            String text = "";
                            // Parts are joined with single spaces, so prefix "Call from", a
                            // contact name and an empty suffix give "Call from <name> ".
                            if (result != null) {
                                text = getPrefix() + " " + result + " " + getSuffix();
                            } else {
                                text = getPrefix() + " " + phoneNumber + " " + getSuffix();
                            }

                            Log.d("ANN_DEBUG", " count " + announcementCount + " -- repeat " + repeatCount);

                            // The count is compared before speak increments it, so repeatCount 0
                            // means no tick speaks and the first tick cancels.
                            if (announcementCount <= repeatCount) {
                                speak(text);
                            } else {
                                // Cancelling from inside its own task stops later ticks, while
                                // this tick still goes on to restore the volume below.
                                timer.cancel();
                            }

                            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, curVal, 0); // restore old announcerVolume
                            Log.d("seek set cur", String.valueOf(curVal));
                        }
                    }, 0, 2000);
                    announcing = true;
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Answering stops further repeats; a phrase the engine is already speaking is not
                // stopped here.
                timer.cancel();
                break;

            case TelephonyManager.CALL_STATE_IDLE:
                timer.cancel();
                break;
        }

    }

    @Override
    public void onInit(int status) {
        // Runs once the engine binds; on a failed status the language is left as it is.
        if (status == TextToSpeech.SUCCESS) {
            Locale locale = Locale.getDefault();
            String l = Locale.getDefault().getDisplayLanguage();
            Log.d("Language", l);

            // Tries the device locale first and falls back to US English when its data is missing
            // or it is unsupported; the fallback's own result is not checked.
            int result = tts.setLanguage(locale);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TextToSpeechActivity", "This language is not supported");
                if (tts != null) {
                    tts.setLanguage(Locale.US);
                }

            }
        }
    }


    public void speak(String text) {
        try {
            final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The ring volume is captured now and written back when the utterance starts and when
            // it ends.
            int currentRingVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
            Log.d("currentRingVolume", currentRingVolume + "");
            final int ringVolume = currentRingVolume;
            // Replaces any earlier listener on the shared engine; success holds the returned
            // status code, which is only printed.
            int success = tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                @Override
                public void onStart(String utteranceId) {
                    if (prefs.getBoolean("IS_PHONE_VOLUME", true)) {
                        audio.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
                    } else {
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC,
                                audio.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
                    }

                }

                @Override
                public void onError(String utteranceId) {

                }

                @Override
                public void onDone(String s) {
                    System.out.println("done");
                    if (prefs.getBoolean("IS_PHONE_VOLUME", true))

                        audio.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
                    else {
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC,
                                audio.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
                    }

                }
            });

            int currentVolume;

            // IS_PHONE_VOLUME defaults to true: speech then uses ringtone usage and the ring
            // stream, otherwise media usage and the music stream.
            if (prefs.getBoolean("IS_PHONE_VOLUME", true)) {
                currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
                // setAudioAttributes exists from API 21 (Lollipop) onward, so older versions skip
                // it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tts.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build());
                }
            } else {
                currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tts.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build());

                }
            }
            System.out.println("currentRingVolume: " + currentVolume);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Bundle params = new Bundle();
                String utteranceId = "stringId";
                params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
                // QUEUE_FLUSH drops anything still queued, so a new tick replaces an unfinished
                // phrase instead of stacking behind it.
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);


            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");

                tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);

            }
            // Reached only when speaking did not throw; after an exception the count stays the
            // same and the next tick tries again.
            announcementCount++;
            Log.d("ANN_DEBUG", " SPEAK !");
            System.out.println("speaking after tts is over" + text + " " + success);

        } catch (Exception e) {
            // Exceptions are only logged, so the timer task continues and still restores the music
            // volume.
            Log.d("Exception", e.toString());
        }
    }


}
