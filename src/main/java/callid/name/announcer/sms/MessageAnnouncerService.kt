/*
 * Speaks the text it is started with, then stops itself. onCreate starts the TextToSpeech engine.
 * onStartCommand stores the intent's "text" extra in pendingText and speaks it at once only if
 * onInit has already marked the engine ready; otherwise onInit speaks it once the language is set.
 * Speaking sets the chosen stream's volume, then queues the text with an utterance id so the
 * progress listener can stop the service when it finishes. onDestroy stops and shuts down the
 * engine.
 */
package callid.name.announcer.sms

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.IBinder
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager

import callid.name.announcer.R

import java.util.Locale

class MessageAnnouncerService : Service(), TextToSpeech.OnInitListener {

    /**
     * This holds the latest text to speak, and a new start command replaces it. Because speaking
     * uses QUEUE_FLUSH, anything still playing is dropped.
     */
    private var pendingText: String? = null
    /**
     * Only onInit sets this. It stays false if init fails or the locale is unsupported, and while
     * it is false, start commands only store their text.
     */
    private var ready = false
    private var tts: TextToSpeech? = null
    private var preferences: SharedPreferences? = null

    private val utteranceListener = object : UtteranceProgressListener() {
        override fun onStart(utteranceId: String) {}

        override fun onDone(utteranceId: String) {
            // Only the id used on API 21 and later stops the service, so utterances with other ids
            // finish without stopping it.
            if (utteranceId == "FINISHED_PLAYING")
                stopSelf()
        }

        override fun onError(utteranceId: String) {
            // Any speech error also ends the service, so it does not linger after a failed
            // utterance.
            stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        tts = TextToSpeech(applicationContext, this)
            .also {
                it.setOnUtteranceProgressListener(utteranceListener)
            }
    }

    override fun onDestroy() {
        tts?.run {
            stop()
            shutdown()
        }
        super.onDestroy()
    }

    override fun onInit(status: Int) {
        // Any status other than SUCCESS does nothing, which leaves ready false.
        if (status == TextToSpeech.SUCCESS) {

            // On Android N and later the first configured locale is used; earlier versions fall
            // back to the single locale field.
            val locale: Locale =
                if (VERSION.SDK_INT >= VERSION_CODES.N) resources.configuration.locales[0]
                else resources.configuration.locale
            val result = tts?.setLanguage(locale)

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                ready = false
                Log.e("TTS", "Language not supported")
            } else {
                // speak runs before ready is set, so text that arrived before init finished is
                // spoken now.
                speak()
                ready = true
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {

            // A missing extra gives null, which replaces any earlier text.
            pendingText = intent.getStringExtra("text")
            if (ready) {
                speak()
            }

            val builder = NotificationCompat.Builder(this, "exampleServiceChannel").apply {
                setContentTitle(resources.getString(R.string.announce_txt_messages))
                setContentText(resources.getString(R.string.on))
                setSmallIcon(android.R.drawable.ic_dialog_info)
            }
            val notification = builder.build()

            // The notification is built on every version but shown with startForeground only on
            // Android O and later.
            if (VERSION.SDK_INT >= VERSION_CODES.O) {
                startForeground(1, notification)
            }
        }
        // START_STICKY asks the system to restart the service after it is killed. That restart can
        // pass a null intent, which the check above skips.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private fun speak() {

        // Preferences are read again on each utterance, so a change to IS_PHONE_VOLUME applies to
        // the next message.
        preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        tts?.run {
            setPitch(1.0F)
            val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // IS_PHONE_VOLUME defaults to true. Only when it is explicitly false is the music
            // stream's volume used; otherwise the ring stream's is used. The volume read here is
            // written back unchanged to the same stream.
            val currentVolume: Int = if (preferences != null && !preferences!!.getBoolean("IS_PHONE_VOLUME", true))
                am.getStreamVolume(AudioManager.STREAM_MUSIC)
            else am.getStreamVolume(AudioManager.STREAM_RING)
            Log.d("currentVolume", currentVolume.toString())
            if (preferences != null && !preferences!!.getBoolean("IS_PHONE_VOLUME", true))
                am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0)
            else am.setStreamVolume(AudioManager.STREAM_RING, currentVolume, 0)
            when {
                VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP -> {
                    // The utterance id lets onDone stop the service after speaking.
                    speak(
                        pendingText,
                        TextToSpeech.QUEUE_FLUSH,
                        null,
                        "FINISHED_PLAYING"
                    )
                }
                else -> {
                    // No utterance id is passed here, so onDone never receives FINISHED_PLAYING
                    // and the service is not stopped after speaking on these versions.
                    @Suppress("DEPRECATION")
                    speak(
                        pendingText,
                        TextToSpeech.QUEUE_FLUSH,
                        null
                    )
                }
            }
        }
    }
}
