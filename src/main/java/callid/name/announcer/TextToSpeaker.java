/*
 * Speaks one fixed message a set number of times on a chosen audio stream, with the given pitch
 * and rate. The constructor starts the engine. Its onInit callback selects a language and makes
 * the first speak call, and each completed utterance triggers the next speak until the completion
 * count reaches repeats. shutdown stops and releases the engine and is left to the caller.
 */
package callid.name.announcer;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class TextToSpeaker implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

    private final String TAG = TextToSpeaker.class.getSimpleName();
    private TextToSpeech textToSpeech;
    private float pitch;
    private float speechRate;
    private Context context;
    private int repeats;
    private int utteranceCount = 0;
    private String text;
    private int streamType;

    public TextToSpeaker(Context context, float pitch, float speechRate, int numberOfRepeats, String message, int streamType) {
        this.pitch = pitch;
        this.speechRate = speechRate;
        this.repeats = numberOfRepeats;
        this.context = context;
        this.text = message;
        this.streamType = streamType;
        // Registering this as the init listener is what leads to the first speak, made from
        // onInit.
        textToSpeech = new TextToSpeech(context, this);
        textToSpeech.setOnUtteranceCompletedListener(this);

    }


    public void shutdown() {
        textToSpeech.stop();
        textToSpeech.shutdown();
    }

    /**
     * Probes the device's primary locale with setLanguage and returns it if the engine has data
     * for it. Otherwise it logs the engine's current language and falls back to Locale.US. Calling
     * it changes the engine's language as a side effect.
     */
    Locale resolveLocale(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int result = textToSpeech.setLanguage(context.getResources().getConfiguration().getLocales().get(0));

            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                return context.getResources().getConfiguration().getLocales().get(0);
            }
        } else {
            int result = textToSpeech.setLanguage(context.getResources().getConfiguration().locale);

            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                return context.getResources().getConfiguration().locale;
            }
        }
        if (textToSpeech != null) {

            Log.e(TAG, textToSpeech.getLanguage().toString() + " unsupported");
        }
        return Locale.US;
    }

    /**
     * Applies pitch and rate each time and speaks with QUEUE_FLUSH, so every repeat replaces
     * anything still queued. Both branches pass an utterance id, which the engine needs before it
     * reports completion to onUtteranceCompleted.
     */
    public void speak() {
        if (textToSpeech != null) {
            textToSpeech.setPitch(pitch);
            textToSpeech.setSpeechRate(speechRate);

            int result = textToSpeech.setLanguage(resolveLocale(context));
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e(TAG, "This language is not supported");

            } else {

                // Older platforms take parameters as a string map, so the stream type is turned
                // into a string; newer ones take a Bundle holding an int.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SOME MESSAGE");
                    map.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(streamType));
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, map);
                    Log.d("WHO_SPEAK", "speak1: ");
                } else {
                    Log.d(TAG, "yes");
                    Bundle params = new Bundle();
                    params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, streamType);

                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, "test");
                    Log.d("WHO_SPEAK", "speak2: ");

                }
            }
        }
    }

    @Override
    public void onInit(int status) {
        if (textToSpeech != null) {
            int result = textToSpeech.setLanguage(resolveLocale(context));
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e(TAG, "This language is not supported");

            }
            speak();
        }
    }

    /**
     * With repeats = 3: onInit speaks once, completions 1 and 2 each speak again, and completion 3
     * matches repeats and stops. That gives three utterances in total.
     */
    @Override
    public void onUtteranceCompleted(String utteranceId) {
        Log.d(TAG, "what");
        Log.d(TAG, "repeats = " + repeats);

        utteranceCount++;
        if (utteranceCount != repeats) {
            speak();
        }
    }
}
