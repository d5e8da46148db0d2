/*
 * Android settings screen for spoken caller-ID and SMS announcements: it loads preferences from
 * the default SharedPreferences, shows them on buttons, seek bars and text fields, and writes them
 * back. onCreateView binds views, runs a one-time migration of old keys, reads the stored values,
 * fills the UI with refreshUi and only then attaches listeners, so the initial setText calls do
 * not trigger saves. The volume seek bar mirrors the ring or music stream as a percentage of its
 * maximum, chosen by phoneSource; a VolumeObserver registered in onViewCreated re-syncs it when
 * system settings change and is unregistered in onDestroy. The test button speaks a sample phrase
 * through TextToSpeaker, and onStop saves every setting and shuts that announcer down.
 */
package callid.name.announcer.announcement;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.List;

import callid.name.announcer.R;
import callid.name.announcer.SettingsActivity;
import callid.name.announcer.TextToSpeaker;
import callid.name.announcer.dialog.WarningDialog;
import callid.name.announcer.sms.MessageAnnouncerService;
import callid.name.announcer.volume.VolumeObserver;

import com.calldorado.Calldorado;

public class SettingsFragment extends Fragment {
    /**
     * The tag comes from SettingsActivity, so this fragment's log lines appear under that
     * activity's name.
     */
    private static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Public keys can be read from other classes; the private ones below are used only inside this
     * fragment.
     */
    public static String KEY_BEFORE_ENABLED = "btn_before_enabled";
    public static String KEY_AFTER_ENABLED = "btn_after_enabled";
    public static String KEY_PHONE_ENABLED = "btn_phone_enabled";
    private static String KEY_MEDIA_ENABLED = "btn_media_enabled";
    private static String KEY_IS_PHONE_VOLUME = "IS_PHONE_VOLUME";
    private static String KEY_SPEED_PROGRESS = "speed_progress";
    private static String KEY_PITCH_PROGRESS = "pitch_progress";
    public static String KEY_BEFORE_MESSAGE = "before_message";
    public static String KEY_AFTER_MESSAGE = "after_message";
    public static String KEY_TTS_PITCH = "tts_pitch";
    public static String KEY_TTS_SPEED = "tts_speed";
    public static String KEY_TTS_REPEAT = "tts_repeat";
    public static String KEY_TTS_ANNOUNCE_MESSAGE = "tts_announce_message";
    /**
     * Request code passed to requestPermissions in enableAnnouncements and matched again in
     * onRequestPermissionsResult.
     */
    public static int REQUEST_CODE_RECEIVE_SMS = 1000;


    //pitch and speed values
    private static float NORMAL_RATE = 1.0f;
    /**
     * Fixed rates that migrateOldSettings uses to turn old speed and pitch names into float rates;
     * the fast and very high entries both equal 2.0.
     */
    private static float SLOW_RATE = 0.5f;
    private static float VERY_SLOW_RATE = 0.25f;
    private static float FAST_RATE = 2.0f;
    private static float VERY_HIGH_RATE = 2.0f;
    /**
     * Text views
     */
    private TextView adsText, termsText, speedPercentView, pitchPercentView, volumePercentView, beforeLabel, afterLabel, volumeTitle, volumeSubtitle;
    /**
     * Buttons
     */
    private Button beforeButton, afterButton, phoneButton, mediaButton, testButton, announceOnButton, announceOffButton;
    /**
     * Seek bars
     */
    private SeekBar speedSeekBar, volumeSeekBar, pitchSeekBar;
    /**
     * Input fields
     */
    private EditText beforeMessageField, afterMessageField, repeatsField;
    /**
     * Preferences store
     */
    private SharedPreferences prefs;
    /**
     * Media and Phone Volume Observer
     */
    private VolumeObserver volumeObserver;
    /**
     * volumeProgress is a 0–100 percentage of the active stream's maximum; lastVolumeProgress is
     * the last accepted position, which the volume seek bar uses to limit jumps.
     */
    private int volumeProgress, speedPercent, pitchPercent, lastVolumeProgress;
    /**
     * Turns seek bar progress into a rate as speedMultiplier * progress / 100, so progress 50
     * gives 1.0 and progress 25 gives 0.5; the pitch bar uses the same factor.
     */
    private double speedMultiplier = 2;
    /**
     * Highest index of whichever stream is active, refreshed by updateMaxVolume; it is the divisor
     * and multiplier for the percentage conversions.
     */
    private double maxVolume;
    /**
     * minRate is the floor applied to speed and pitch loaded from preferences in onCreateView.
     */
    private float floatSpeed, floatPitch, minRate = 0.25f;
    /**
     * silentMode is true only when the ringer is silent and the phone stream is selected;
     * selectSource always sets phoneSource and mediaSource as opposites.
     */
    private boolean silentMode, phoneSource, mediaSource;
    private AudioManager audioManager;
    private boolean beforeEnabled, afterEnabled;
    String[] speedNames, pitchNames;
    /**
     * Announcer made by the most recent test-button press, kept so that onStop can shut it down.
     */
    TextToSpeaker announcer;
    private String beforeMessage, afterMessage;
    /**
     * Kept between clicks so showWarningDialog can tell whether a dialog is already on screen.
     */
    WarningDialog warningDialog;

    /**
     * Argument keys looked up in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Event for the first time the fragment is created . Here we have option to get any arguments passed to the fragment,
     * and other method calls implementation when the fragment is created
     *
     * @param savedInstanceState Bundle holding the data saved by the activity . This data will be available while the fragment is created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Event for rendering the UI for the fragment . This method is triggered after onCreate.
     * This is the layout inflator that inflates the layout from the layout xml files to the fragment
     *
     * @param inflater           Layout inflator for the activity
     * @param container          The view root ViewGroup reference
     * @param savedInstanceState Block storing the saved data from the previous instance
     * @return inflated view instance
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_settings, container, false);
        // Every view field is null until bindViews runs, so this has to come before any listener
        // or UI update below.
        bindViews(view);
        repeatsField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { // Captures the done button press from the Repeat field
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    repeatsField.clearFocus(); // take away the focus
                }
                return false;
            }
        });


        // Setup the labels
        afterLabel.setText(getResources().getString(R.string.after) + ":");
        beforeLabel.setText(getResources().getString(R.string.before) + ":");

        // prefs must be set before migrateOldSettings, which reads and writes through it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        migrateOldSettings(); // migrate settings saved by an older version
        // audioManager is needed by updateMaxVolume and every volume call after it.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // phoneSource has not been loaded yet, so this first call uses the music stream;
        // syncVolumeFromSystem calls updateMaxVolume again once the source is known.
        updateMaxVolume();
        //load saved or default settings
        repeatsField.setText("" + prefs.getInt(KEY_TTS_REPEAT, 3));
        // Load preferences for messages and their employment
        beforeEnabled = prefs.getBoolean(KEY_BEFORE_ENABLED, true);
        // Defaults: before-message on, after-message off, phone stream selected, media stream off.
        afterEnabled = prefs.getBoolean(KEY_AFTER_ENABLED, false);
        phoneSource = prefs.getBoolean(KEY_PHONE_ENABLED, true);
        mediaSource = prefs.getBoolean(KEY_MEDIA_ENABLED, false);
        // set the seek bar to the volume on the phone
        syncVolumeFromSystem();

        // Colours the SMS announce on/off buttons from the stored flag.
        updateAnnounceButtons();

        // The progress values are percentages from 0 to 200; refreshUi halves them for the seek
        // bars, so the default 100 becomes bar position 50.
        speedPercent = prefs.getInt(KEY_SPEED_PROGRESS, 100);
        pitchPercent = prefs.getInt(KEY_PITCH_PROGRESS, 100);
        floatSpeed = prefs.getFloat(KEY_TTS_SPEED, 1.0f);
        floatPitch = prefs.getFloat(KEY_TTS_PITCH, 1.0f);

        // Rates below 0.25 are raised to 0.25, so a stored 0 or negative rate is never passed on.
        if (floatPitch < minRate) floatPitch = minRate;
        if (floatSpeed < minRate) floatSpeed = minRate;

        afterMessage = prefs.getString(KEY_AFTER_MESSAGE, "");
        beforeMessage = prefs.getString(KEY_BEFORE_MESSAGE, "");
        // Logs the loaded messages for debugging.
        Log.d(TAG, "afterMessage = " + afterMessage);
        Log.d(TAG, "beforeMessage = " + beforeMessage);
        // Set up the initial state of the UI
        refreshUi();

        // Setup all the button click handling
        setupClickListeners();

        // Setup all the seek bar listening
        setupSeekBarListeners();

        // Setup the text change listeners for the message text text fields
        addMessageWatchers();
        // Re-applies the source from KEY_IS_PHONE_VOLUME, which overrides phoneSource and
        // mediaSource read from the separate enabled keys and writes the choice back to
        // preferences.
        if (prefs.getBoolean(KEY_IS_PHONE_VOLUME, true)) {
            selectSource(phoneButton, mediaButton);
        } else {
            selectSource(mediaButton, phoneButton);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception here, for example getContext() returning null after the fragment has
        // detached, is caught and ignored so that destruction goes on.
        try {
            ContentResolver resolver;
            resolver = getContext().getApplicationContext().getContentResolver();
            resolver.unregisterContentObserver(volumeObserver);
        } catch (Exception e) {

        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping focus from the text fields hides the cursor and keyboard when the screen is
        // left.
        repeatsField.clearFocus();
        afterMessageField.clearFocus();
        beforeMessageField.clearFocus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the SMS request is handled; a grant stores the flag as on, and the buttons are
        // refreshed either way so a denial leaves the off state shown.
        if (requestCode == REQUEST_CODE_RECEIVE_SMS)
        {
            if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED)
            {
                prefs.edit().putBoolean(KEY_TTS_ANNOUNCE_MESSAGE, true).apply();
            }
            updateAnnounceButtons();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The system volume may have changed while the screen was hidden, so the bar is re-read on
        // every resume.
        syncVolumeFromSystem();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving on stop persists the seek bar rates, source and repeat count, which are not saved
        // as they change.
        saveSettings();
        // announcer is null until the test button has built one.
        if (announcer != null) {
            announcer.shutdown();
        }

    }

    /**
     * Set up the seek bar listeners for speed, pitch and volume
     */
    private void setupSeekBarListeners() {
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Log.d(TAG, "onProgressChanged = " + i);
                // Example: progress 75 gives rate 2 * 0.75 = 1.5 and a displayed 150%.
                floatSpeed = (float) (speedMultiplier * ((double) i / 100));
                Log.d(TAG, "floatSpeed = " + floatSpeed);
                speedPercent = i * 2;
                speedPercentView.setText("" + speedPercent + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging a bar takes focus off all three text fields so a keyboard does not stay
                // open.
                afterMessageField.clearFocus();
                beforeMessageField.clearFocus();
                repeatsField.clearFocus();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Log.d(TAG, "onProgressChanged = " + i);
                // Pitch uses the same mapping as speed: progress 50 gives pitch 1.0 and shows
                // 100%.
                floatPitch = (float) (speedMultiplier * ((double) i / 100));
                Log.d(TAG, "floatPitch = " + floatPitch);
                pitchPercent = i * 2;
                pitchPercentView.setText("" + pitchPercent + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                afterMessageField.clearFocus();
                beforeMessageField.clearFocus();
                repeatsField.clearFocus();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Log.d(TAG, "onProgressChanged = " + i);
                // The label shows the bar position as a percentage.
                volumePercentView.setText(i + "%");
                // Only user drags are checked; setProgress calls from code report fromUser as
                // false and skip the jump check.
                if (b) { //if its from user
                    // A move of more than 24 points from the last accepted position is reverted:
                    // from 40, a tap at 70 snaps back to 40, while 60 is accepted and becomes the
                    // new anchor.
                    if (i > lastVolumeProgress + 24 || i < lastVolumeProgress - 24) {
                        seekBar.setProgress(lastVolumeProgress);
                    } else {
                        lastVolumeProgress = i;
                        volumeProgress = i;
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                afterMessageField.clearFocus();
                beforeMessageField.clearFocus();
                repeatsField.clearFocus();
                // Anchors the jump limit at the position where the touch started.
                lastVolumeProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The chosen percentage goes to the ring stream for the phone source and the music
                // stream otherwise.
                if (phoneSource) {
                    applyVolume(AudioManager.STREAM_RING);
                } else {
                    applyVolume(AudioManager.STREAM_MUSIC);
                }
                updateVolumeControls();
                // Reading the system volume back snaps the bar to the stream's discrete steps,
                // e.g. 50% of 7 steps becomes 4 steps and shows 57%.
                syncVolumeFromSystem();
            }
        });
        // If the mode is silent
        volumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Silent mode is checked once per touch, on ACTION_DOWN.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    updateSilentMode();

                    if (!silentMode) {
                        updateVolumeControls();
                        syncVolumeFromSystem();
                    } else {
                        updateVolumeControls();
                        Toast.makeText(getActivity(), getResources().getString(R.string.silent_mode_warning), Toast.LENGTH_SHORT).show();

                    }

                }
                // Returning true consumes the touch so the seek bar does not move while in silent
                // mode; for later events of the same gesture the value set at ACTION_DOWN is
                // reused.
                return silentMode;
            }
        });
    }

    /**
     * Sets the given stream to the volume chosen on the seek bar
     *
     * @param stream audio stream to change
     */
    private void applyVolume(int stream) {
        // Converts the percentage to a stream index: with maxVolume 7 and progress 50, round(3.5)
        // = 4; FLAG_PLAY_SOUND makes the system play a tone at the new level.
        audioManager.setStreamVolume(stream, (int) Math.round(maxVolume * ((double) volumeProgress / 100)), AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Sets the visibility of the views (on/off)
     *
     * @param v      the view
     * @param toggle whether the view is shown
     */
    private void setViewVisible(View v, boolean toggle) {
        // GONE removes the view from layout, so hidden message fields take no space.
        if (toggle) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * read the current stream volume into the volume seek bar
     */
    private void syncVolumeFromSystem() {
        if (phoneSource) {
            // getStreamVolume returns a raw index from 0 to the stream maximum, not a percentage.
            volumeProgress = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            Log.d(TAG, "volumeProgress = " + volumeProgress);
        } else {
            volumeProgress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // The maximum is re-read here because the source may have just changed between ring and
        // music.
        updateMaxVolume();
        // Example: index 5 of a maximum 7 gives round(71.4) = 71%.
        volumeProgress = (int) Math.round(((double) volumeProgress / (double) maxVolume) * 100);
        volumeSeekBar.setProgress(volumeProgress);
    }

    private void bindViews(View view) {
        // The casts assume the view types used in activity_settings; bindViews must run before any
        // other method touches these fields.
        adsText = (TextView) view.findViewById(R.id.textView20);
        termsText = (TextView) view.findViewById(R.id.textView21);
        beforeLabel = (TextView) view.findViewById(R.id.textView23);
        afterLabel = (TextView) view.findViewById(R.id.textView24);
        volumeTitle = (TextView) view.findViewById(R.id.textView5);
        volumeSubtitle = (TextView) view.findViewById(R.id.textView6);
        repeatsField = (EditText) view.findViewById(R.id.etxt_repeats);
        testButton = (Button) view.findViewById(R.id.btn_test);
        beforeButton = (Button) view.findViewById(R.id.btn_before);
        afterButton = (Button) view.findViewById(R.id.btn_after);
        phoneButton = (Button) view.findViewById(R.id.btn_phone);
        mediaButton = (Button) view.findViewById(R.id.btn_media);
        pitchSeekBar = (SeekBar) view.findViewById(R.id.seekBar_pitch);
        speedSeekBar = (SeekBar) view.findViewById(R.id.seekBar_speed);
        volumeSeekBar = (SeekBar) view.findViewById(R.id.seekBar_volume);
        pitchPercentView = (TextView) view.findViewById(R.id.pitch_procent);
        speedPercentView = (TextView) view.findViewById(R.id.speed_procent);
        volumePercentView = (TextView) view.findViewById(R.id.volume_procent);
        announceOnButton = (Button) view.findViewById(R.id.btnAnnounceTxtOn);
        announceOffButton = (Button) view.findViewById(R.id.btnAnnounceTxtOff);
        afterMessageField = (EditText) view.findViewById(R.id.etxt_after_message);
        beforeMessageField = (EditText) view.findViewById(R.id.etxt_before_message);
    }

    /**
     * on start up settings controls align with UI controls
     */
    private void refreshUi() {
        // It only applies the enabled states, marking buttons active and showing fields; it never
        // sets inactive styles itself.
        volumePercentView.setText(volumeProgress + "%");
        speedPercentView.setText(speedPercent + "%");
        pitchPercentView.setText(pitchPercent + "%");
        // Bar positions are half the stored percentage, so 100% shows as progress 50.
        pitchSeekBar.setProgress(pitchPercent / 2);
        speedSeekBar.setProgress(speedPercent / 2);
        // Empty stored messages skip setText, leaving the field as the layout defines it.
        if (!beforeMessage.isEmpty()) beforeMessageField.setText(beforeMessage);
        if (!afterMessage.isEmpty()) afterMessageField.setText(afterMessage);
        if (beforeEnabled) {
            setButtonActive(beforeButton);
            setViewVisible(beforeMessageField, true);
            setViewVisible(beforeLabel, true);
        }
        if (afterEnabled) {
            setButtonActive(afterButton);
            setViewVisible(afterMessageField, true);
            setViewVisible(afterLabel, true);
        }
        if (phoneSource) setButtonActive(phoneButton);
        if (mediaSource) setButtonActive(mediaButton);
        // silentMode must be current before updateVolumeControls, which reads it.
        updateSilentMode();
        // Update the volume controls
        updateVolumeControls();

    }

    /**
     * set up all the button click listeners
     */
    private void setupClickListeners() {
        adsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An interstitial is requested only while the "inAppAd" flag onAdLeftApplication
                // is false and the app process is in the foreground.
                SharedPreferences preferences = getActivity().getSharedPreferences("inAppAd", Context.MODE_PRIVATE);
                if (!preferences.getBoolean("onAdLeftApplication", false)) {
                    Log.d(TAG + " ads", "2");

                    if (isAppInForeground()) { // only open when the app is in the foreground
                        Log.d(TAG + " ads", "3");

                        Calldorado.requestInterstitial(getActivity());
                    }
                }
            }
        });
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms URL from a string resource in a browsable activity.
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                browserIntent.setData(Uri.parse(getString(R.string.terms_and_conditions_url)));
                startActivity(browserIntent);

            }
        });

        //handles the after message settings and button from showing, setting button states and adding message message before or after call id
        afterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the after-message field and label; the flag is persisted by the next
                // text change or by saveSettings in onStop.
                if (afterEnabled == true) {
                    afterEnabled = false;
                    setViewVisible(afterMessageField, false);
                    setViewVisible(afterLabel, false);
                    setButtonInactive(afterButton);
                } else {
                    afterEnabled = true;
                    setViewVisible(afterMessageField, true);
                    setViewVisible(afterLabel, true);
                    setButtonActive(afterButton);
                }
            }
        });
        //handles the before message settings and button from showing, setting button states and adding message message before or after call id
        beforeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the after button, for the before-message field.
                if (beforeEnabled == true) {
                    beforeEnabled = false;
                    setViewVisible(beforeMessageField, false);
                    setViewVisible(beforeLabel, false);
                    setButtonInactive(beforeButton);
                } else {
                    beforeEnabled = true;
                    setViewVisible(beforeMessageField, true);
                    setViewVisible(beforeLabel, true);
                    setButtonActive(beforeButton);
                }
            }
        });

        //setup onscreen buttons and events
        //the following listeners are for validating the volume source
        mediaButton.setOnClickListener(view -> {
            // The warning appears only when switching from phone to media; selectSource below
            // applies media right away whatever the dialog outcome, and confirming applies it
            // again.
            if (!mediaSource) {
                showWarningDialog(getResources().getString(R.string.media_volume_warning), false);
            }
            selectSource(mediaButton, phoneButton);
            Log.d(TAG, "btnVolumeSource " + mediaSource);
            Log.d(TAG, "btnVolumeSource " + phoneSource);
        });

        // Switching to the phone stream needs no warning.
        phoneButton.setOnClickListener(view -> {
            selectSource(phoneButton, mediaButton);
            Log.d(TAG, "btnVolumeSource " + mediaSource);
            Log.d(TAG, "btnVolumeSource " + phoneSource);
        });
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Silent mode is refreshed first because the ringer may have changed since the
                // last check.
                updateSilentMode();
                // The test is refused in silent mode or when the volume bar is at 0.
                if (!silentMode && volumeProgress != 0) {
                    // Messages are read from the fields at click time, so unsaved edits are
                    // included.
                    beforeMessage = beforeMessageField.getText().toString();
                    afterMessage = afterMessageField.getText().toString();
                    // Example: before "Hello" and after "calling" give "Hello Contact Person
                    // calling"; a disabled or empty part is left out.
                    String phrase = "Contact Person";
                    if (beforeEnabled && !beforeMessage.isEmpty()) {
                        phrase = beforeMessage + " Contact Person";
                    }
                    if (afterEnabled && !afterMessage.isEmpty()) {
                        phrase += " " + afterMessage;
                    }
                    // Spaces are removed before parsing, so "1 0" becomes 10; anything still not
                    // an integer shows the toast and nothing is spoken.
                    String repeats = repeatsField.getText().toString().replace(" ", "");
                    try {
                        int reps = Integer.parseInt(repeats);
                        int stream;
                        if (phoneSource) {
                            Log.d(TAG, "phone track used");
                            // 2 and 3 are the values of AudioManager.STREAM_RING and STREAM_MUSIC.
                            stream = 2;
                        } else {
                            Log.d(TAG, "media track used");
                            stream = 3;
                        }
                        announcer = new TextToSpeaker(getActivity(), floatPitch, floatSpeed, reps, phrase, stream);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Repeat: " + repeats + " is not a valid format", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.silent_mode_warning), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Turning announcements on may first ask for the SMS permission.
        announceOnButton.setOnClickListener(view -> {
            enableAnnouncements();
        });
        announceOffButton.setOnClickListener(view -> {
            // Turning announcements off stores the flag, refreshes the buttons and stops
            // MessageAnnouncerService.
            prefs.edit().putBoolean(KEY_TTS_ANNOUNCE_MESSAGE, false).apply();
            updateAnnounceButtons();
            Intent messageAnnouncerService = new Intent(getActivity(), MessageAnnouncerService.class);
            getActivity().stopService(messageAnnouncerService);
        });
    }

    /**
     * shows a media warning so that the user knows not to make it too loud
     *
     * @param warningText text to display on the warning dialog
     * @param hideButtons flag passed on to the warning dialog
     */
    private void showWarningDialog(String warningText, boolean hideButtons) {
        // A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
        if (warningDialog == null ||  !warningDialog.isShowing()) {
            warningDialog = new WarningDialog(getActivity(), warningText, hideButtons, new WarningDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // On confirm the phone source is cleared and media marked active, then volume,
                    // silent state and controls are refreshed in the order the other paths use.
                    if (phoneSource) {
                        phoneSource = false;
                        setButtonInactive(phoneButton);
                    }
                    mediaSource = true;
                    setButtonActive(mediaButton);
                    syncVolumeFromSystem();
                    updateSilentMode();
                    updateVolumeControls();
                }
            });
            // A transparent window background lets the dialog layout's own shape show.
            warningDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            warningDialog.setCanceledOnTouchOutside(true);
            warningDialog.show();
        }
    }

    /**
     * select the source and update the state
     */
    private void selectSource(Button button, Button otherButton) {
        setButtonActive(button);
        setButtonInactive(otherButton);
        // The source is told apart by the button's id; KEY_IS_PHONE_VOLUME is written at once,
        // while the enabled keys wait for saveSettings.
        if (button.getId() == R.id.btn_phone) {
            phoneSource = true;
            mediaSource = false;
            prefs.edit().putBoolean(KEY_IS_PHONE_VOLUME, true).apply();
        } else {
            phoneSource = false;
            mediaSource = true;
            prefs.edit().putBoolean(SettingsFragment.KEY_IS_PHONE_VOLUME, false).apply();
        }
        // Order matters: the volume and maximum are read for the new stream before silent mode and
        // the control styles are worked out.
        syncVolumeFromSystem();
        updateSilentMode();
        updateVolumeControls();
    }

    /**
     * Sets the state of the button to be inactive
     */
    private void setButtonInactive(Button thisButton) {
        // The inactive style is the shaded background with black text.
        thisButton.setBackground(getResources().getDrawable(R.drawable.button_shade_shape));
        thisButton.setTextColor(0xFF000000);
    }

    /**
     * sets the state of the button button as active
     */
    private void setButtonActive(Button thisButton) {
        // The active style is the enabled background with white text.
        thisButton.setBackground(getResources().getDrawable(R.drawable.button_enabled_background));
        thisButton.setTextColor(0xFFFFFFFF);
    }

    /**
     * update seek bar and test speak button
     */
    private void updateVolumeControls() {
        // Silent mode greys the thumb, titles and test button.
        if (silentMode) {
            volumeSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thump_off));
            volumeTitle.setTextColor(getResources().getColor(R.color.disabled_color));
            volumeSubtitle.setTextColor(getResources().getColor(R.color.disabled_color));
            testButton.setBackground(getResources().getDrawable(R.drawable.button_disabled_background));
        } else {
            volumeSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thump));
            volumeTitle.setTextColor(0xFF000000);
            volumeSubtitle.setTextColor(0xFF000000);
            testButton.setBackground(getResources().getDrawable(R.drawable.button_enabled_background));
        }
        // A volume of 0 also greys the test button, even when not silent, matching the click check
        // on the test button.
        if (volumeProgress == 0) {
            testButton.setBackground(getResources().getDrawable(R.drawable.button_disabled_background));
        }
    }

    private void enableAnnouncements() {
        // RECEIVE_SMS is a runtime permission from API 23; when it is missing the flag is set only
        // after the user grants it in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                getActivity().checkSelfPermission(Manifest.permission.RECEIVE_SMS) !=
                        PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS},
                    REQUEST_CODE_RECEIVE_SMS);
        } else {
            prefs.edit().putBoolean(KEY_TTS_ANNOUNCE_MESSAGE, true).apply();
            updateAnnounceButtons();
        }
    }

    /**
     * update silent mode
     */
    private void updateSilentMode() {
        // A silent ringer only counts as silent for the phone source, since media playback still
        // sounds; other ringer modes leave silentMode unchanged.
        switch (audioManager.getRingerMode()) {
            case (AudioManager.RINGER_MODE_SILENT):
                silentMode = phoneSource;
                break;
            case (AudioManager.RINGER_MODE_NORMAL):
                silentMode = false;
                break;
            case (AudioManager.RINGER_MODE_VIBRATE):
                silentMode = false;
                break;
        }
    }

    /**
     * retrieve the saved pitch setting
     *
     * @return The value of the shared preference key that holds the pitch setting
     */
    private int getSavedPitch() {
        // Reads the old index-based pitch key, where 0 stands for unset.
        return prefs.getInt("voice_pitch", 0);
    }

    /**
     * retrieve the saved speed setting
     *
     * @return The value of the shared preference key that holds the speed setting
     */
    private int getSavedSpeed() {
        // Reads the old index-based speed key, where 0 stands for unset.
        return prefs.getInt("voice_speed", 0);
    }

    /**
     * show which of the message announcement buttons is active
     */
    private void updateAnnounceButtons() {
        // The stored flag decides which of the two buttons looks active; they always show opposite
        // styles.
        if (prefs.getBoolean(KEY_TTS_ANNOUNCE_MESSAGE, false)) {
            announceOnButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_enabled_background));
            announceOnButton.setTextColor(getResources().getColor(R.color.white));
            announceOffButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_shade_shape));
            announceOffButton.setTextColor(getResources().getColor(R.color.black));
        } else {
            announceOnButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_shade_shape));
            announceOnButton.setTextColor(getResources().getColor(R.color.black));
            announceOffButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_enabled_background));
            announceOffButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * keeps track of if the app is running in the foreground
     *
     * @return boolean whether the app is in the foreground
     */
    private boolean isAppInForeground() {
        // Scans running processes for one with this app's uid at foreground importance, returning
        // false if none matches.
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningPackages = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningPackage : runningPackages) {
            if (runningPackage.uid == getActivity().getApplicationInfo().uid) {
                if (runningPackage.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * helper method to aid migration from previous version of app
     * upgrades saved keys to match the with the current version of app
     */
    private void migrateOldSettings() {
        // The flag defaults to true, so the migration also runs once for fresh installs, writing
        // default rates; it then clears itself.
        if (prefs.getBoolean("migrate_old_user", true)) {
            SharedPreferences.Editor editor = prefs.edit();
            String oldBeforeMessage = prefs.getString("BeforeMessage", "");
            String oldAfterMessage = prefs.getString("AfterMessage", "");

            // Old messages are copied only when non-empty, and each one copied also turns its
            // enabled flag on.
            if (!oldBeforeMessage.isEmpty()) {
                editor.putBoolean(KEY_BEFORE_ENABLED, true);
                editor.putString(KEY_BEFORE_MESSAGE, oldBeforeMessage);
            }
            if (!oldAfterMessage.isEmpty()) {
                editor.putBoolean(KEY_AFTER_ENABLED, true);
                editor.putString(KEY_AFTER_MESSAGE, oldAfterMessage);
            }
            //convert speed Name to speed progress ...
            speedNames = getResources().getStringArray(R.array.arr_speed);
            pitchNames = getResources().getStringArray(R.array.arr_pitch);
            editor.putBoolean("migrate_old_user", false);

            // Index 0 means no old value and is replaced by 2, the default entry in the name
            // array.
            int speedNameIndex = getSavedSpeed() == 0 ? 2 : getSavedSpeed();

            float speedRate = 1.0f;
            // The name is matched against fixed English strings; an unmatched name writes no rate
            // and leaves speedRate at 1.0.
            String name = speedNames[speedNameIndex];
            if (name.equals("Very Slow")) {
                editor.putFloat(KEY_TTS_SPEED, VERY_SLOW_RATE);
                speedRate = VERY_SLOW_RATE;
            } else if (name.equals("Slow")) {
                editor.putFloat(KEY_TTS_SPEED, SLOW_RATE);
                speedRate = SLOW_RATE;
            } else if (name.equals("Normal")) {
                editor.putFloat(KEY_TTS_SPEED, NORMAL_RATE);
                speedRate = NORMAL_RATE;
            } else if (name.equals("Fast")) {
                editor.putFloat(KEY_TTS_SPEED, FAST_RATE);
                speedRate = FAST_RATE;
            }
            // The rate is stored as a percentage: Slow 0.5 gives 50, which refreshUi shows as bar
            // position 25, and that position maps back to 2 * 25 / 100 = 0.5.
            editor.putInt(KEY_SPEED_PROGRESS, Math.round(speedRate * 100));

            // Pitch follows the same path as speed, with an extra Very High entry.
            int pitchNameIndex = getSavedPitch() != 0 ? getSavedPitch() : 2;
            float pitchRate = 1.0f;

            name = pitchNames[pitchNameIndex];
            if (name.equals("Very Slow")) {
                editor.putFloat(KEY_TTS_PITCH, VERY_SLOW_RATE);
                pitchRate = VERY_SLOW_RATE;
            } else if (name.equals("Slow")) {
                editor.putFloat(KEY_TTS_PITCH, SLOW_RATE);
                pitchRate = SLOW_RATE;
            } else if (name.equals("Normal")) {
                editor.putFloat(KEY_TTS_PITCH, NORMAL_RATE);
                pitchRate = NORMAL_RATE;
            } else if (name.equals("Fast")) {
                editor.putFloat(KEY_TTS_PITCH, FAST_RATE);
                pitchRate = FAST_RATE;
            } else if (name.equals("Very High")) {
                editor.putFloat(KEY_TTS_PITCH, VERY_HIGH_RATE);
                pitchRate = VERY_HIGH_RATE;
            }

            editor.putInt(KEY_PITCH_PROGRESS, Math.round(pitchRate * 100));
            // commit writes synchronously, so the migrated values are on disk before onCreateView
            // goes on reading these keys.
            editor.commit();
        }
    }

    private void addMessageWatchers() {
        beforeMessageField.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Each edit saves both messages and both enabled flags at once.
                        saveMessages();
                    }
                });
        afterMessageField.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        saveMessages();
                    }
                });
    }

    private void saveMessages() {
        // prefs is null until onCreateView sets it, so an early call does nothing.
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(KEY_BEFORE_ENABLED, beforeEnabled);
            editor.putBoolean(KEY_AFTER_ENABLED, afterEnabled);
            editor.putString(KEY_BEFORE_MESSAGE, beforeMessageField.getText().toString());
            editor.putString(KEY_AFTER_MESSAGE, afterMessageField.getText().toString());
            editor.apply();
        }
    }

    /**
     * Writes every field the screen manages; the repeat count is the only value that is validated.
     */
    private void saveSettings() {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(KEY_BEFORE_ENABLED, beforeEnabled);
            editor.putBoolean(KEY_AFTER_ENABLED, afterEnabled);
            editor.putBoolean(KEY_MEDIA_ENABLED, mediaSource);
            editor.putBoolean(KEY_PHONE_ENABLED, phoneSource);
            // The percentages are stored next to the float rates so the bars can be restored
            // without reversing the conversion.
            editor.putInt(KEY_PITCH_PROGRESS, pitchPercent);
            editor.putInt(KEY_SPEED_PROGRESS, speedPercent);
            editor.putString(KEY_BEFORE_MESSAGE, beforeMessageField.getText().toString());
            editor.putString(KEY_AFTER_MESSAGE, afterMessageField.getText().toString());
            editor.putFloat(KEY_TTS_SPEED, floatSpeed);
            editor.putFloat(KEY_TTS_PITCH, floatPitch);
            String repeats = repeatsField.getText().toString().replace(" ", "");
            try {
                int reps = Integer.parseInt(repeats);
                editor.putInt(KEY_TTS_REPEAT, reps);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Repeat not written in valid format", Toast.LENGTH_SHORT).show();
            }

            editor.apply();
        }
    }

    /**
     * The maximum follows the same ring-or-music choice as syncVolumeFromSystem and applyVolume.
     */
    private void updateMaxVolume()
    {
        if (phoneSource) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        } else {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

    }

    /**
     * Registers the volume observer
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView; the Handler is created on the main thread here, so the
        // observer's callback can touch views.
        super.onViewCreated(view, savedInstanceState);
        Context context;
        ContentResolver resolver;
        context = getContext();
        if (context != null) {
            resolver = context.getContentResolver();
            if (resolver != null) {
                volumeObserver = new VolumeObserver(context, new Handler(), new VolumeObserver.VolumeCallback() {

                    @Override
                    public void onVolumeChanged(Integer ringVolume, Integer phoneVolume) {
                        // The reported volumes are ignored; the bar is re-read from the active
                        // stream instead.
                        syncVolumeFromSystem();
                    }
                });

                // Watching the whole Settings.System URI with descendants catches volume changes
                // made outside this screen, such as from hardware keys.
                resolver.registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
            }

        }
    }

}
