package callid.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.SeekBar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;

/**
 * Each test starts a new activity on a fresh application, so preferences written by one test are
 * not seen by the next.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The ring stream volume is set before setup() builds the activity, so the screen starts
        // with this volume already in place.
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // The shadow engine accepts only languages added here. Adding the default locale lets the
        // announcer's language choice succeed.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void testButtonSpeaksWithTheSetVoiceAndTheAnnouncersReadTheSavedValues() {
        type(R.id.etxt_before_message, "Call from");
        // This enables the after-message, which is why the spoken text ends in "now" and
        // btn_after_enabled is saved as true.
        activity.findViewById(R.id.btn_after).performClick();
        type(R.id.etxt_after_message, "now");
        type(R.id.etxt_repeats, "2");
        ((SeekBar) activity.findViewById(R.id.seekBar_speed)).setProgress(75);
        ((SeekBar) activity.findViewById(R.id.seekBar_pitch)).setProgress(25);

        // The shadow engine does not initialise by itself. The listener is called with SUCCESS by
        // hand, and queued speech only runs once the main looper is idled.
        activity.findViewById(R.id.btn_test).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        // Two repeats give the same sentence twice. The contact name comes from the announcer's
        // test sample, not from any field set here.
        assertEquals(List.of("Call from Contact Person now", "Call from Contact Person now"), shadowOf(tts).getSpokenTextList());
        // The engine's own parameter bundle, read by reflection, shows the rate and pitch that
        // were actually passed to it.
        Bundle voice = ReflectionHelpers.getField(tts, "mParams");
        // Progress 75 gives rate 150 here and 1.5 in preferences. Progress 25 gives pitch 50 and
        // 0.5, so the values appear to be progress / 50, sent ×100 to the engine.
        assertEquals(150, voice.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(50, voice.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));

        // Preferences are read only after pause and stop, which is where the screen is expected to
        // save them.
        controller.pause().stop();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(1.5f, prefs.getFloat("tts_speed", 0), 0.001f);
        assertEquals(0.5f, prefs.getFloat("tts_pitch", 0), 0.001f);
        assertEquals(2, prefs.getInt("tts_repeat", 0));
        assertEquals("Call from", prefs.getString("before_message", null));
        assertTrue(prefs.getBoolean("btn_after_enabled", false));
    }

    @Test
    public void emptyRepeatsAreRefusedAndMediaSourceWarns() {
        type(R.id.etxt_repeats, "");
        activity.findViewById(R.id.btn_test).performClick();
        // The empty value sits between "Repeat: " and " is", which leaves two spaces in the toast.
        assertEquals("Repeat:  is not a valid format", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_media).performClick();
        // Only the dialog being shown is checked, not its text.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
